package com.ObsaTo.ELMEBEX.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.ObsaTo.ELMEBEX.R;
import com.ObsaTo.ELMEBEX.datamodel.Stories;
import com.ObsaTo.ELMEBEX.util.ComScoreUtil;
import com.ObsaTo.ELMEBEX.util.Prop;
import com.squareup.picasso.Picasso;

/**
 * One story, given under the "data" argument: its title, source, date and image above the
 * article page, with a back button to the screen below it.
 */
public class ArticleDetailFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Stories story = (Stories) getArguments().getSerializable("data");
		ComScoreUtil.sendView(story.isVideo() ? ComScoreUtil.CS_VIEW_SINGLE_VIDEO : ComScoreUtil.CS_VIEW_SINGLE_STORY);
		View view = inflater.inflate(R.layout.fragment_article_detail, container, false);

		((TextView) view.findViewById(R.id.tv_article_title)).setText(story.getTitle());
		((TextView) view.findViewById(R.id.tv_article_source)).setText(story.getSource());
		((TextView) view.findViewById(R.id.tv_article_date)).setText(Prop.getShortDateString(story.getDate()));

		String url = story.getImageUrl();
		if (url != null && url.length() > 0) {
			Picasso.with(getActivity()).load(url).fit().centerCrop()
					.into((ImageView) view.findViewById(R.id.iv_article_image));
		}

		WebView article = (WebView) view.findViewById(R.id.wv_article);
		// A plain WebViewClient keeps links tapped in the article inside this WebView.
		article.setWebViewClient(new WebViewClient());
		if (story.getArticleUrl() != null)
			article.loadUrl(story.getArticleUrl());

		view.findViewById(R.id.btn_article_back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getFragmentManager().popBackStack();
			}
		});
		return view;
	}
}
