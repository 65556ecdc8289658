/*
 * Holds one image folder so it can travel between screens in a Parcel: the folder name and a list
 * of image maps. writeToParcel writes the name, then the count, then each map, and CREATOR reads
 * them back in that same order into a new object.
 */
package cn.selrilia.android.easyhome.family.persist;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One image folder: its name and its images, each a map of media id to file path.
 */
public class FileTraversal implements Parcelable {
	private String dirName;
	/**
	 * Never null; getDirImgs returns this same list, so callers add images to it directly.
	 */
	private List<Map<String, String>> dirImgs = new ArrayList<Map<String, String>>();

	public FileTraversal() {
	}

	public String getDirName() {
		return dirName;
	}

	public void setDirName(String dirName) {
		this.dirName = dirName;
	}

	public List<Map<String, String>> getDirImgs() {
		return dirImgs;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(dirName);
		// The count is written before the maps so the reader knows how many to read. A folder with
		// no images writes 0 and reads back an empty list.
		dest.writeInt(dirImgs.size());
		for (Map<String, String> img : dirImgs) {
			dest.writeMap(img);
		}
	}

	public static final Parcelable.Creator<FileTraversal> CREATOR = new Parcelable.Creator<FileTraversal>() {
		@Override
		public FileTraversal createFromParcel(Parcel source) {
			FileTraversal ft = new FileTraversal();
			ft.dirName = source.readString();
			int size = source.readInt();
			for (int i = 0; i < size; i++) {
				Map<String, String> img = new HashMap<String, String>();
				// Each map is read into a new HashMap, so each image gets its own map after
				// reading.
				source.readMap(img, FileTraversal.class.getClassLoader());
				ft.dirImgs.add(img);
			}
			return ft;
		}

		@Override
		public FileTraversal[] newArray(int size) {
			return new FileTraversal[size];
		}
	};
}
