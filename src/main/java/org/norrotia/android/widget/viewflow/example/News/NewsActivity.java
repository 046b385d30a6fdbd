/*
 * Shows an RSS news list from a fixed FIFA feed by filling in the layout, URL and image options
 * that FeedActivity asks for. No progress dialog is shown. Instead, when the feed signals
 * completion, an inline loading bar in the layout is hidden.
 */
package org.norrotia.android.widget.viewflow.example.News;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.tinymission.rss.FeedActivity;
import com.tinymission.rss.FeedImageSource;

import org.norrotia.android.widget.viewflow.example.R;

public class NewsActivity extends FeedActivity 
{
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
    }

    /* boilerplate */
    @Override
    public int getListLayoutId() 
    {
        return R.layout.news;
    }
    
    /* boilerplate */
    @Override
    public String getFeedUrl()
    {
        return "http://es.fifa.com/worldfootball/news/rss.xml";
    }

    /* boilerplate */
    @Override
	public void showProgressDialog(String title, String text) 
	{
		
	}
	
    @Override
	public void cancelProgressDialog() 
	{
		// This view must exist in R.layout.news, or the cast result is null and setVisibility
		// fails.
		LinearLayout view = (LinearLayout)findViewById(R.id.cargandobar_list1);	
		view.setVisibility(View.GONE);
	}

	
	/* boilerplate */
	@Override
    public boolean isImageVisible()
    {
    	return true;
    }

	/*Obtiene la imagen desde el contenido*/
    @Override
	public FeedImageSource getImageSource()
	{
		// Item images are taken from each entry's media content element.
		return FeedImageSource.MediaContent;

	}

}
