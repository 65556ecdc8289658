/*
 * Names of the animation and theme media modules, shared as constants.
 */
package cc.zuv.android.ffmpeg;

/**
 * 
 * MEIDA配置信息
 * 
 */
public interface MediaConfig {

    public static final String MODULE_ANIMATION = "animation";

    public static final String MODULE_THEME = "theme";
}
