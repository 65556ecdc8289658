/*
 * Reply body listing the illnesses a sick leave can name, each a Disease with an id and a name.
 */
package cn.selrilia.android.easyhome.family.response;

import cn.selrilia.android.easyhome.family.persist.Disease;

import com.lanratra.android.common.response.Result;

import java.util.List;

/**
 * The kinds of illness a sick leave can name.
 */
public class NsmLeaveDisease extends Result {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        /**
         * In the order received; nothing here sorts or filters the list.
         */
        private List<Disease> diseaselist;

        public List<Disease> getDiseaselist() {
            return diseaselist;
        }
    }
}
