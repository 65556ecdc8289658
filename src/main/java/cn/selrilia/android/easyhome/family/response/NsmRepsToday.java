/*
 * Reply body for one day's meals. Data holds the dinings, each RepItem has a name, a start time
 * and its foods, and each FoodItem has a name and a photo file reference.
 */
package cn.selrilia.android.easyhome.family.response;

import com.lanratra.android.common.response.Result;

import java.util.List;

/**
 * The meals of one day: each dining with its time and foods.
 */
public class NsmRepsToday extends Result {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private List<RepItem> dinings;

        public List<RepItem> getDinings() {
            return dinings;
        }
    }

    /**
     * One dining; starttime is the time text shown as received.
     */
    public static class RepItem {
        private String diningname;
        /**
         * Kept as the text received, unlike the millisecond times in other replies, so it is shown
         * without any conversion.
         */
        private String starttime;
        private List<FoodItem> foods;

        public String getDiningname() {
            return diningname;
        }

        public String getStarttime() {
            return starttime;
        }

        public List<FoodItem> getFoods() {
            return foods;
        }
    }

    /**
     * One food with its photo's file reference.
     */
    public static class FoodItem {
        private String foodname;
        /**
         * A file reference as received, not an image.
         */
        private String filename;

        public String getFoodname() {
            return foodname;
        }

        public String getFilename() {
            return filename;
        }
    }
}
