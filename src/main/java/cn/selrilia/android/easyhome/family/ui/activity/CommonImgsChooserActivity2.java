package cn.selrilia.android.easyhome.family.ui.activity;

import android.os.Bundle;

import cc.zuv.lang.StringUtils;

import cn.selrilia.android.easyhome.family.persist.FileTraversal;
import cn.selrilia.android.easyhome.family.util.ImageTools;

import com.lanratra.android.common.persist.ImageFolder;

import java.io.File;
import java.util.Map;

/**
 * The image chooser for a folder of the album list that comes as an ImageFolder in "data"; a
 * folder with an empty dir is "all photos". The folder's images are gathered into the
 * FileTraversal the chooser reads.
 */
public class CommonImgsChooserActivity2 extends CommonImgsChooserActivity {

	@Override
	public void prev(Bundle savedInstanceState) {
		ImageFolder folder = (ImageFolder) getIntent().getSerializableExtra("data");
		FileTraversal chosen = new FileTraversal();
		if (folder != null) {
			chosen.setDirName(folder.getName());
			for (FileTraversal dir : ImageTools.LocalImgFileList(this)) {
				for (Map<String, String> img : dir.getDirImgs()) {
					for (String path : img.values()) {
						if (StringUtils.IsEmpty(folder.getDir()) || folder.getDir().equals(new File(path).getParent())) {
							chosen.getDirImgs().add(img);
						}
					}
				}
			}
		}
		getIntent().putExtra("data", chosen);
		super.prev(savedInstanceState);
	}
}
