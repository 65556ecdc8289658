/*
 * Loads key/value pairs from a properties stream into one Properties instance, then looks values
 * up by key.
 */
package cc.zuv.android.fileio;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 解析property 文件的工具类
 */
public class PropParser {

    private final static Logger logger = LoggerFactory.getLogger(PropParser.class);

    private Properties props = new Properties();

    /**
     * 装载properties的key/value
     * 
     * @param is
     * @return
     */
    public boolean parse(InputStream is) {
        // Returns false only on IOException; repeated calls add to the same map, later keys
        // replacing earlier ones.
        boolean flag = false;
        try {
            props.load(is);
            flag = true;
        } catch (IOException e) {
            logger.error("load properties file failure",e);
        }
        return flag;
    }

    public String getValue(String key) {
        // Null when the key is absent.
        return props.getProperty(key);
    }

    public String getValue(String key, String def) {
        return props.getProperty(key, def);
    }

}
