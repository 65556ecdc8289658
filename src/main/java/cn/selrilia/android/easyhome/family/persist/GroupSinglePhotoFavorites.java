/*
 * Reply body to adding one photo to the favorites. Its only value is favorid, the id of the new
 * favorite.
 */
package cn.selrilia.android.easyhome.family.persist;

import com.lanratra.android.common.response.Result;

/**
 * Reply to adding a photo to the favorites: the id of the new favorite.
 */
public class GroupSinglePhotoFavorites extends Result {
	private Data data;

	public Data getData() {
		return data;
	}

	public static class Data {
		private long favorid;

		public long getFavorid() {
			return favorid;
		}
	}
}
