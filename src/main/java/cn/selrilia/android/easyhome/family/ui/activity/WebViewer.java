package cn.selrilia.android.easyhome.family.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import cc.zuv.android.wspace.widget.webview.SmartWebView;
import cc.zuv.lang.StringUtils;

import cn.selrilia.android.easyhome.family.R;

/**
 * Shows the web page of the "WEBVIEW.URL" extra under the title of "WEBVIEW.TITLE"; without a URL
 * the page stays blank. Subclasses may read the two from other extras.
 */
public class WebViewer extends UBaseActivity {

	private final String titleKey;
	private final String urlKey;

	private FrameLayout fl_webviewer;
	private SmartWebView m_webview;

	public WebViewer() {
		this("WEBVIEW.TITLE", "WEBVIEW.URL");
	}

	protected WebViewer(String titleKey, String urlKey) {
		this.titleKey = titleKey;
		this.urlKey = urlKey;
	}

	@Override
	public void prev(Bundle savedInstanceState) {
		super.prev(savedInstanceState);
		init(R.layout.activity_webviewer);
		initSystemBar(R.color.title_bar_color);
	}

	@Override
	public void find() {
		fl_webviewer = (FrameLayout) findViewById(R.id.fl_webviewer);
	}

	@Override
	public void bind() {
	}

	@Override
	public void rend() {
		showTitleBar(true);
		setLeftImage(R.drawable.ic_main_title_back, listener);
		setLeftTitle(getString(R.string.label_action_mainbar_back), listener);
		String title = getIntent().getStringExtra(titleKey);
		setCenterTitle(title != null ? title : "");

		m_webview = new SmartWebView(this, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		fl_webviewer.addView(m_webview.getView());
	}

	@Override
	public void post() {
		String url = getIntent().getStringExtra(urlKey);
		if (StringUtils.NotEmpty(url)) {
			m_webview.LoadURL(url);
		} else {
			m_webview.LoadBlank();
		}
	}

	@Override
	public void destroy() {
		if (m_webview != null) {
			m_webview.Destroy();
		}
	}

	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.main_title_bar_left_btn:
			case R.id.main_title_bar_left_txt:
				finish();
				break;
			default:
				break;
			}
		}
	};
}
