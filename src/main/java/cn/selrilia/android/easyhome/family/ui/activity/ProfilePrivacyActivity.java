package cn.selrilia.android.easyhome.family.ui.activity;

/**
 * The privacy policy page: the web viewer, given its title and address in the "title" and "url"
 * extras.
 */
public class ProfilePrivacyActivity extends WebViewer {

	public ProfilePrivacyActivity() {
		super("title", "url");
	}
}
