/*
 * Reply body listing the attendance cards bound to one student as TimeCardBinder rows, with no
 * paging and no total count.
 */
package cn.selrilia.android.easyhome.family.response;

import cn.selrilia.android.easyhome.family.persist.TimeCardBinder;

import com.lanratra.android.common.response.Result;

import java.util.List;

/**
 * The attendance cards bound to a student.
 */
public class NsmTimeCardList extends Result {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private List<TimeCardBinder> items;

        public List<TimeCardBinder> getItems() {
            return items;
        }
    }
}
