/*
 * Page that shows one cheat list as HTML inside a WebView, with a search box and a drop-down panel
 * of category buttons above it. The owning activity calls setInitParams first; when the view is
 * created, init wires the WebView and controls, then setData reads the page and a wrapper from
 * assets, merges them, builds the category panel from the page's h2 headings and loads the result.
 * Typing runs the page's searchTitle script, category buttons run jumpToBlock, and the page can
 * call back through the "android" JavaScript object to open MapActivity. Scroll, touch and focus
 * events move the arrows, cancel button, soft keyboard and, through the shared QueryHelper, the
 * activity's top bar between a browsing state and a searching state.
 */
package com.prilaren.gta5cheats.query;

import android.animation.LayoutTransition;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prilaren.cheatsforgta5.R;
import com.prilaren.gta5cheats.map.MapActivity;
import com.prilaren.gta5cheats.query.QueryActivity.QueryHelper;
import com.prilaren.gta5cheats.ui.CustomWebView;
import com.prilaren.gta5cheats.ui.CustomWebView.OnScrollChangedCallback;
import com.prilaren.gta5cheats.util.AppPreferences;
import com.prilaren.gta5cheats.util.DataInitializer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class QueryFragment extends Fragment implements OnClickListener {
	/**
	 * Non-greedy group so each h2 pair on the merged single-line page is captured separately
	 * rather than one match spanning from the first to the last heading.
	 */
	private static final String CATEGORY_NAMES_PATTERN = "<h2>(.*?)</h2>";

	private Context context;
	private String localePrefix= "en";
	private String htmlSuffix = ".html";
	private String fileName;
	private String wrapperFileName = "wrapper.html";

	private View fragmentView;
	private CustomWebView webView;
  private CustomWebViewClient webViewClient;
  private EditText searchBox;
	private View searchBar;
	private ImageView categoryBtnDown;
	private ImageView categoryBtnUp;
	private ImageView searchCancelBtn;
	private LinearLayout categoryPanel;
	private LinearLayout rootLayout;

	/**
	 * Three flags track UI state that the listeners below read and reset: panel open, arrow
	 * buttons shown instead of hidden for search, and keyboard assumed open.
	 */
	private boolean isCategoryExpanded = false;
	private boolean isCategoryBtnShowed = true;
	private boolean isSoftInputShowed = false;
	private QueryHelper queryHelper;
	private ArrayList<String> categoryNames = new ArrayList<>();
	private Handler handler = new Handler();

	/**
	 * Must run before the view is created. The asset path is built as language prefix, slash,
	 * name, suffix, e.g. prefix "en" and name "x" give "en/x.html".
	 */
	public void setInitParams(Context context, String htmlName, QueryHelper queryHelper) {
		this.context = context;
		this.queryHelper = queryHelper;
		//get language
		localePrefix = DataInitializer.languageInfos.
						get(AppPreferences.getInstance().getLanguageIndex()).getPrefix();
		fileName = localePrefix + "/" + htmlName + htmlSuffix;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
	                         @Nullable Bundle savedInstanceState) {
		fragmentView = inflater.inflate(R.layout.fragment_query, container, false);
		return fragmentView;
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		init();
	}

	@Override
	public void onDestroy() {
		// Child views are removed before destroy so the WebView releases them before it is torn
		// down.
		if (webView != null) {
			webView.removeAllViews();
			webView.destroy();
		}
		super.onDestroy();
	}

	private void init() {
		initWebView();
		initOtherViews();
		// Any file name containing "show_map" is replaced by the root asset "map.html" and the
		// search bar is hidden, since that page has no list to search.
		if (fileName.indexOf("show_map") == -1) {
			setData();
		} else {
			fileName = "map.html";
			searchBar.setVisibility(View.GONE);
			setData();
		}
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initWebView() {
		webView = (CustomWebView) fragmentView.findViewById(R.id.webview_query);
		webView.getSettings().setJavaScriptEnabled(true);
		// Exposes JavaScriptInterface to page scripts as window.android, which is how the map page
		// reaches showMap.
		webView.addJavascriptInterface(new JavaScriptInterface(), "android");
		webView.setOnScrollChangedCallback(new OnScrollChangedCallback() {
			@Override
			public void onScroll(int dx, int dy) {
				// Any scroll closes an open category panel and restores the down arrow.
				if (isCategoryExpanded) {
					categoryPanel.setVisibility(View.GONE);
					isCategoryExpanded = false;
					setCategoryBtnDownVisible();
				}
				// With an empty search box and the arrows hidden by the search state, scrolling
				// leaves search mode: focus and keyboard go, the down arrow returns and the cancel
				// button hides.
				if (searchBox.getText().toString().equals("") && !isCategoryBtnShowed) {
					//取消edittext焦点，箭头变成向下，X消失
					searchBox.clearFocus();
					setCategoryBtnDownVisible();
					isCategoryBtnShowed = true;
					searchCancelBtn.setVisibility(View.GONE);
					hideSoftInput();
				}
			}

			@Override
			public void onTouch(boolean isDown) {
				// Downward drag shows the activity's title bar and tabs; upward drag hides them,
				// giving more room to read.
				if (isDown) {
					//有向下的滑动
					queryHelper.setTopBarVisible();
				} else {
					//向上的滑动
					queryHelper.setTopBarInvisible();
				}
			}

			@Override
			public void onTouch() {
				// A touch in the page closes the keyboard only when this fragment believes it is
				// open.
				if (isSoftInputShowed) {
					searchBox.clearFocus();
					hideSoftInput();
				}
			}
		});
	}

	@SuppressLint("NewApi")
	private void initOtherViews() {
		searchBox = (EditText) fragmentView.findViewById(R.id.et_search);
		searchBox.addTextChangedListener(textWatcher);
		searchBox.setOnFocusChangeListener(onFocusChangeListener);
		categoryBtnDown = (ImageView) fragmentView.findViewById(R.id.btn_category_down);
		categoryBtnDown.setOnClickListener(QueryFragment.this);
		categoryBtnUp = (ImageView) fragmentView.findViewById(R.id.btn_category_up);
		categoryBtnUp.setOnClickListener(QueryFragment.this);
		// The panel starts closed, so only the down arrow is visible at first.
		categoryBtnUp.setVisibility(View.INVISIBLE);
		searchCancelBtn = (ImageView) fragmentView.findViewById(R.id.btn_search_cancel);
		searchCancelBtn.setOnClickListener(QueryFragment.this);
		categoryPanel = (LinearLayout) fragmentView.findViewById(R.id.panel_category);
		rootLayout = (LinearLayout) fragmentView.findViewById(R.id.layout_root);
		if(Build.VERSION.SDK_INT>10){
			LayoutTransition layoutTransition = new LayoutTransition();
			rootLayout.setLayoutTransition(layoutTransition);
		}
		searchBar = fragmentView.findViewById(org.weltetec.pong.R.id.search_bar);
	}

	private void setData() {
		String html = getHtml();
		String wrapper = getWrapper();
		//set RTL wrapper to support webview language layout direction
		if (localePrefix.equals("ar") || localePrefix.equals("fa") || localePrefix.equals("iw")) {
			wrapper = wrapper.replace("<html>", "<html dir=\"rtl\">");
		}
		// fill html
		String content = wrapper.replace("{%CHEAT_CODES%}", html);
		//new a client only once
		if (webViewClient == null) {
			webViewClient = new CustomWebViewClient();
		}
		// Headings are taken from the merged content, so any h2 in the wrapper counts too, and
		// their order fixes the index each category button sends to jumpToBlock.
		getCategoryNamesFromHtml(content);
		initCategoryPanel();
		//load web view
		webView.setWebViewClient(webViewClient);
		// Base URL points at the asset images folder so relative image paths in the cheat pages
		// resolve from there.
		webView.loadDataWithBaseURL("file:///android_asset/images/", content, "text/html", "UTF-8", null);
	}

	private String getHtml() {
		StringBuilder sb = new StringBuilder();
		try {
			InputStreamReader reader = new InputStreamReader(context.getAssets().open(fileName));
			BufferedReader bufferedReader = new BufferedReader(reader);
			String s;
			// readLine drops line breaks and lines are joined without separators, so the page
			// becomes one line; on a read error whatever was read so far, possibly nothing, is
			// returned.
			while ((s=bufferedReader.readLine())!=null) {
				sb.append(s);
			}
			bufferedReader.close();
			reader.close();

		} catch (IOException e) {
			e.printStackTrace();
		}
		return sb.toString();
	}

	/**
	 * Reads the shared wrapper page the same way as getHtml; it must contain the {%CHEAT_CODES%}
	 * placeholder for the list to appear.
	 */
	private String getWrapper() {
		StringBuilder wrapper = new StringBuilder();
		try {
			InputStreamReader reader = new InputStreamReader(context.getAssets().open(wrapperFileName));
			BufferedReader bufferedReader = new BufferedReader(reader);
			String s;
			while ((s=bufferedReader.readLine())!=null) {
				wrapper.append(s);
			}
			bufferedReader.close();
			reader.close();

		} catch (IOException e) {
			e.printStackTrace();
		}
		return wrapper.toString();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
            case R.id.btn_category_down:
                //全展开
                clickCategoryBtnDown();
                break;
            case R.id.btn_category_up:
                clickCategoryBtnUp();
                break;
            case R.id.btn_search_cancel:
                clickSearchCancelBtn();
                break;
        }
	}

	/**
	 * Open and close toggle; the down and up arrows run the same logic, so either one flips the
	 * panel and swaps the arrows.
	 */
	private void clickCategoryBtnDown() {
		if (!isCategoryExpanded) {
			//category 全展开
			categoryPanel.setVisibility(View.VISIBLE);
			isCategoryExpanded = true;
			setCategoryBtnDownInvisible();
		} else {
			categoryPanel.setVisibility(View.GONE);
			isCategoryExpanded = false;
			setCategoryBtnDownVisible();
		}
	}

	private void clickCategoryBtnUp() {
		if (!isCategoryExpanded) {
			//start expend
			categoryPanel.setVisibility(View.VISIBLE);
			isCategoryExpanded = true;
			setCategoryBtnDownInvisible();
		} else {
			//start shrink
			categoryPanel.setVisibility(View.GONE);
			isCategoryExpanded = false;
			setCategoryBtnDownVisible();
		}
	}

	private void setCategoryBtnDownInvisible() {
		categoryBtnDown.setVisibility(View.INVISIBLE);
		categoryBtnUp.setVisibility(View.VISIBLE);
	}

	private void setCategoryBtnDownVisible() {
		categoryBtnDown.setVisibility(View.VISIBLE);
		categoryBtnUp.setVisibility(View.INVISIBLE);
	}

	/**
	 * Used while the search box has focus, when neither arrow should show.
	 */
	private void setCategoryBtnDownAndUpInvisible() {
		categoryBtnDown.setVisibility(View.INVISIBLE);
		categoryBtnUp.setVisibility(View.INVISIBLE);
	}

	private void clickSearchCancelBtn() {
		//clear edittext
		searchBox.setText("");
		//取消edittext焦点，向下箭头出现，X消失 ,soft input is not show
		searchBox.clearFocus();
		setCategoryBtnDownVisible();
		isCategoryBtnShowed = true;
		searchCancelBtn.setVisibility(View.GONE);
		//收起输入法
		if (isSoftInputShowed) {
			hideSoftInput();
		}
		// Leaving search brings the activity's title bar and tabs back.
		queryHelper.setTopBarVisible();
	}

	private void getCategoryNamesFromHtml(String html) {
		// Cleared first so a repeated call does not append a second copy of the names.
		categoryNames.clear();
		Pattern pattern = Pattern.compile(CATEGORY_NAMES_PATTERN);
		Matcher m = pattern.matcher(html);
		while (m.find()) {
			categoryNames.add(m.group(1));
		}
	}

	private void initCategoryPanel() {
		RelativeLayout.LayoutParams  params = new RelativeLayout.LayoutParams (LayoutParams.MATCH_PARENT,
						(int) this.getResources().getDimension(R.dimen.category_height));
		// Divider is one pixel high; both parameter objects are shared by every view added below.
		RelativeLayout.LayoutParams  dividerParams = new RelativeLayout.LayoutParams (LayoutParams.MATCH_PARENT, 1);

		// Each category adds two children to the panel, its button and then a divider, in heading
		// order; the loop index becomes the block index sent to the page.
		for (int i = 0; i < categoryNames.size(); i++) {
			TextView textView = new TextView(getActivity());
			textView.setMaxLines(1);
			textView.setText(categoryNames.get(i).toUpperCase(Locale.getDefault()));
			textView.setTextAppearance(getActivity(), R.style.CategoryStyle);
			textView.setBackgroundResource(R.drawable.btn_each_category_bg);
			textView.setGravity(Gravity.CENTER);
			textView.setLayoutParams(params);
			textView.setClickable(true);
			textView.setOnClickListener(new CategoryClickListener(i));
			//add
			ImageView divider = new ImageView(getActivity());
			divider.setBackgroundResource(R.color.category_divider);
			divider.setLayoutParams(dividerParams);
			categoryPanel.addView(textView);
			categoryPanel.addView(divider);
		}
	}

	private void hideSoftInput() {
		// Needs a focused view for its window token; with no focus nothing is hidden and the
		// keyboard flag stays as it was.
		View view = getActivity().getCurrentFocus();
		if (view != null) {
			InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
			isSoftInputShowed = false;
		}
	}

	// ------------------------ edit text listener ---------------------------

	private OnFocusChangeListener onFocusChangeListener = new OnFocusChangeListener() {
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			// Gaining focus enters search mode: arrows and top bar hide, the cancel button shows,
			// the keyboard is marked open and an open panel is closed.
			if (hasFocus) {
				setCategoryBtnDownAndUpInvisible();
				isCategoryBtnShowed = false;
				searchCancelBtn.setVisibility(View.VISIBLE);
				queryHelper.setTopBarInvisible();
				isSoftInputShowed = true;
				if (isCategoryExpanded) {
					categoryPanel.setVisibility(View.GONE);
					isCategoryExpanded = false;
				}
			} else {
				// Losing focus with text still typed keeps search mode, so the user can come back
				// to it; isCategoryBtnShowed is reset later by scroll or cancel.
				if (searchBox.getText().toString().equals("")) {
					setCategoryBtnDownVisible();
					searchCancelBtn.setVisibility(View.GONE);
				}
			}
		}
	};

	private TextWatcher textWatcher = new TextWatcher() {
		CharSequence input;
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Keeps the latest text so afterTextChanged can send the whole query; each change
			// sends a new search to the page.
			input = s;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// escape the input so it stays inside the JS string literal
			String query = String.valueOf(input).replace("\\", "\\\\").replace("'", "\\'");
			webView.loadUrl("javascript:searchTitle('" + query + "')");
		}
	};

	// ------------------------- js listener -----------------------------

	final class JavaScriptInterface {
		public JavaScriptInterface() {
		}

		@JavascriptInterface
		public void setCategoryNames(String names) {
		}

		/**
		 * Called from page script, not on the UI thread, so the activity start is posted to the
		 * handler that was created with the fragment. Indexes "1" to "4" map to 0 to 3; any other
		 * value opens map 0.
		 */
		@JavascriptInterface
		public void showMap(final String index) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					int mapIndex = 0;
					if (index.equals("1")) mapIndex = 0;
					if (index.equals("2")) mapIndex = 1;
					if (index.equals("3")) mapIndex = 2;
					if (index.equals("4")) mapIndex = 3;

					Intent intent = new Intent(getActivity(), MapActivity.class);
					intent.putExtra("mapIndex", mapIndex);
					startActivity(intent);
				}
			});
		}
	}

	// ------------------------- category listener -----------------------------

	private class CategoryClickListener implements OnClickListener {
		private int index = 0;

		public CategoryClickListener(int index) {
			this.index = index;
		}

		@Override
		public void onClick(View v) {
			// Sends this button's position in the heading list to the page's jumpToBlock script,
			// which scrolls to that block.
			if (webView != null) {
				webView.loadUrl("javascript:jumpToBlock('" + String.valueOf(index) + "')");
			}
		}
	}

}
