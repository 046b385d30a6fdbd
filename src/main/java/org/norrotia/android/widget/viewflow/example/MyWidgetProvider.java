/*
 * On each update request, looks up the ids of every widget placed for this provider and starts
 * UpdateWidgetService with them in the standard widget-ids extra.
 */
package org.norrotia.android.widget.viewflow.example;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import org.norrotia.android.widget.viewflow.example.Services.UpdateWidgetService;

/**
 * Home-screen widget: every update hands all of this provider's widget ids to
 * UpdateWidgetService, which fills them in.
 */
public class MyWidgetProvider extends AppWidgetProvider {

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		ComponentName thisWidget = new ComponentName(context, MyWidgetProvider.class);
		// The ids passed in may cover only some widgets; asking the manager for all of them lets
		// every placed widget refresh together.
		int[] allWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);

		Intent intent = new Intent(context.getApplicationContext(), UpdateWidgetService.class);
		intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, allWidgetIds);
		context.startService(intent);
	}

}
