/*
 * Shows one match: onCreate reads the team names, scores, start time and team codes from the
 * launching intent, fills a header with them and puts tabbed pages under it. It also stores the
 * match ids on the Copalive application object and starts reloadPartido, which keeps fetching the
 * Partido object from Parse to reveal the live-stream button and the status text, until onDestroy
 * sets destruido and removes the callback. An arc menu posts Mensaje objects linked to the match:
 * a 'viendo' note, a typed comment, or a photo whose source is chosen in openImageIntent and read
 * back in onActivityResult. The action bar item toggles a push subscription on the channel 'game_'
 * plus espn_id and mirrors it in the user's channels list.
 */
package org.norrotia.android.widget.viewflow.example.SinglePartido;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Typeface;
import android.location.Location;
import android.location.LocationListener;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.view.Window;
import com.appboy.Appboy;
import com.capricorn.ArcMenu;
import com.deaux.fan.FanView;
import com.facebook.Session;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.widget.PlacePickerFragment;
import com.google.analytics.tracking.android.EasyTracker;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseFacebookUtils;
import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.parse.PushService;
import com.parse.SaveCallback;
import com.viewpagerindicator.PageIndicator;
import com.viewpagerindicator.TabPageIndicator;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;

import org.norrotia.android.widget.ViewFlow;
import org.norrotia.android.widget.viewflow.example.Adapters.TabsPagerIconsAdapter;
import org.norrotia.android.widget.viewflow.example.Copalive;
import org.norrotia.android.widget.viewflow.example.R;
import org.norrotia.android.widget.viewflow.example.SingleEquipo.SingleEquipo;

/**
 * Most state lives in fields set in onCreate; objectId, espn_id and title must be set there before
 * any menu click, poll reply or options-item handler reads them.
 */
public class PartidoTabs extends SherlockFragmentActivity {

	private TabsPagerIconsAdapter mAdapter;
	private ViewPager mPager;
	private PageIndicator mIndicator;
	/**
	 * Kept as a field because each successful poll in reloadPartido sets it visible.
	 */
	ArcMenu menu;
	
	private static final String SEARCH_TEXT = "restaurant";
	private static final int SEARCH_RADIUS_METERS = 1000;
	private static final int SEARCH_RESULT_LIMIT = 50;
	private static final int LOCATION_CHANGE_THRESHOLD = 50;

	public static final Uri PLACE_PICKER = Uri.parse("picker://place");
	public static final Uri FRIEND_PICKER = Uri.parse("picker://friend");

	private PlacePickerFragment placePickerFragment;
	
	private LocationListener locationListener;
    private TextView time;
	/**
	 * Game code taken from the extra 'espn_id', or from 'game' when that is absent; it forms the
	 * push channel name 'game_' + espn_id.
	 */
	String espn_id;
	/**
	 * Id of the Partido object; every poll fetches it and every posted Mensaje points to it.
	 */
	String objectId;
	LinearLayout livep;
	Button live;
	private ViewFlow viewFlow;
	private FanView fan;
	private Intent intent;
    private Context context=this; 
    /**
     * Built when the activity object is constructed, which happens on the main thread, so
     * reloadPartido and its view updates run there.
     */
    private Handler partidoHandler = new Handler();
    /**
     * Set only in onDestroy; a poll reply reads it to decide whether to schedule another fetch.
     */
    private boolean destruido;
	DisplayImageOptions options;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	int actual=0;
 	private static final int[] ITEM_DRAWABLES = { R.drawable.composer_camera, R.drawable.composer_music,
        R.drawable.composer_place, R.drawable.composer_sleep, R.drawable.composer_thought,
        R.drawable.composer_with };
 	/**
 	 * Latest fetched match; the live button's listener reads 'urlvivo' from it at click time, so a
 	 * click uses the value from the most recent fetch.
 	 */
 	private ParseObject partid;
	/**
	 * Holds 'local vs visitante' and is reused in the text of the 'viendo' messages.
	 */
	String title;
	Session session = ParseFacebookUtils.getSession();
	private static final Location SAN_FRANCISCO_LOCATION = new Location("") {
		{
			setLatitude(37.775);
			setLongitude(-122.4183);
		}
	};
	private IntentFilter myFilter;

	/**
	 * onStop closes both of the sessions opened here. onCreate also opens the Appboy session, so
	 * on a fresh start it is opened twice.
	 */
	@Override
	public void onStart() 
	  {
	    super.onStart();
	    Appboy.getInstance(this).openSession(this);
	    EasyTracker.getInstance(this).activityStart(this);	
	    }
	
	/**
	 * Setting destruido stops replies still in flight from scheduling again, and removeCallbacks
	 * drops a run already queued. adView is created in onCreate, so this assumes onCreate reached
	 * that point.
	 */
	@Override
	protected void onDestroy() {
		adView.destroy();
		destruido = true;
		partidoHandler.removeCallbacks(reloadPartido);
		super.onDestroy();
	}
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
    	// Window features must be requested before setContentView, which is called further down in
    	// onCreate.
    	requestWindowFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
		Appboy.getInstance(this).openSession(this);
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        setSupportProgressBarIndeterminateVisibility(true);

		getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.color.bg_translucent_black));
		
		// The activity requires extras; if getExtras() returns null, the next line throws a
		// NullPointerException. The bundle is final so the logo listeners can read the team codes
		// when tapped.
		final Bundle extras = getIntent().getExtras();
    	espn_id = extras.getString("espn_id");
		// The fallback lets launches that name the match only under 'game' still get an id.
		if (espn_id == null)
    	{
    		espn_id = extras.getString("game");
    	}

		objectId = extras.getString("objectId");

		final String local= extras.getString("local");
		String visitante= extras.getString("visitante");
		
		// A missing extra is concatenated as the text null, e.g. "null vs B".
		title=local+" vs "+visitante;
		
		setTitle(local+" vs "+visitante);

		// The ids go on the application object so code outside this activity can read the current
		// match.
		Copalive c = (Copalive) getApplication();
		c.espn_id=espn_id;
        c.objectid = objectId;
        setContentView(R.layout.partido_tabs);
 	
		livep = (LinearLayout) findViewById(R.id.livep);
    	// The live views start hidden; a poll shows them once the match has envivo set.
    	livep.setVisibility(View.GONE);
    	
    	live = (Button) findViewById(R.id.live);
    	live.setVisibility(View.GONE);
		
		////Anuncios Facebook
		RelativeLayout adViewContainer = (RelativeLayout) findViewById(R.id.adViewContainer);
		// Builds a 320x50 banner, adds it to the container and starts loading it; onDestroy
		// releases it.
		adView = new AdView(this, "YOUR_FACEBOOK_PLACEMENT_ID", AdSize.BANNER_320_50);
		adViewContainer.addView(adView);
		adView.loadAd();
        
        // One tab per entry of the partido_array string resource, linked to the indicator below.
        mAdapter = new TabsPagerIconsAdapter(getSupportFragmentManager(), getResources().getStringArray(R.array.partido_array));
        
        ViewPager pager = (ViewPager)findViewById(R.id.pager);
        pager.setAdapter(mAdapter);
        TabPageIndicator indicator = (TabPageIndicator)findViewById(R.id.indicator);
        indicator.setViewPager(pager);
        
        final TextView local_score = (TextView) findViewById(R.id.local_score);
		///Time Partido
        time = (TextView) findViewById(R.id.espn_time);
		// The pattern is 24 characters long, which is why the parse uses substring(0,24). The
		// quoted 'Z' is a literal, so the time is read in the device's default zone.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
		String oldDate=extras.getString("time");
		// The raw string is shown before parsing so the label has text even if parsing fails. A
		// string shorter than 24 characters makes substring throw, and a null extra throws a
		// NullPointerException; the catch below handles both.
		time.setText(oldDate);
	
		try {
			Date date = formatter.parse(oldDate.substring(0,24));
			SimpleDateFormat FORMATTER = new SimpleDateFormat("HH:mm");
			System.out.println("OldDate-->" + oldDate);
			System.out.println("NewDate-->" + FORMATTER.format(date));
			// The label keeps the raw text; the HH:mm form goes only to the console output.
			time.setText(oldDate);
			} catch (Exception e) {
			e.printStackTrace();
				}
		
		//load the typefaces defined in the assets folder
		 Typeface.createFromAsset(getAssets(), "fonts/Roboto-Thin.ttf");
		 Typeface tf2 = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Regular.ttf");
		 
		final TextView local_txtTitle = (TextView) findViewById(R.id.local_txtTitle);
		local_txtTitle.setText(local);
		local_txtTitle.setTypeface(tf2);

		local_score.setText(extras.getString("score_local"));
		local_score.setTypeface(tf2);
		
		final TextView visitante_txtTitle = (TextView) findViewById(R.id.visitante_txtTitle);
		visitante_txtTitle.setText(extras.getString("visitante"));
		visitante_txtTitle.setTypeface(tf2);
		
		final TextView visitante_score = (TextView) findViewById(R.id.visitante_score);
		visitante_score.setText(extras.getString("score_visitante"));
		visitante_score.setTypeface(tf2);
		
		final ImageView local_image = (ImageView) findViewById(R.id.local_image);
		final ImageView visitante_image = (ImageView) findViewById(R.id.visitante_image);	
		
		// Same singleton as the imageLoader field, which onStop stops.
		ImageLoader imageLoader = ImageLoader.getInstance();
		
		// Cache setup: a frequency-limited memory cache of 2 * 1024 * 1024 = 2,097,152 bytes, one
		// cached size per image, decoding capped at 480x800, and five worker threads at two below
		// normal priority.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
			.memoryCache(new UsingFreqLimitedMemoryCache(2 * 1024 * 1024)).denyCacheImageMultipleSizesInMemory()
			.memoryCacheExtraOptions(480, 800).threadPoolSize(5).threadPriority(Thread.NORM_PRIORITY - 2).build(); 
		imageLoader.init(config);
		
		// The logo URL is the team code from the extras plus '.gif'. The same codes are passed to
		// SingleEquipo when a logo is tapped.
		String img_local= "http://www.sportsapp.example/resources/images/equipos/"+extras.getString("local_espn")+".gif";
		imageLoader.displayImage(img_local,local_image,options);
		 
		String img_visitante= "http://www.sportsapp.example/resources/images/equipos/"+extras.getString("visitante_espn")+".gif";
		imageLoader.displayImage(img_visitante,visitante_image,options);
		
		local_image.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				Intent i = new Intent(PartidoTabs.this, SingleEquipo.class);
				i.putExtra("espn_id", extras.getString("local_espn") );
				startActivity(i);
			}
		});
		
		visitante_image.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				Intent i = new Intent(PartidoTabs.this, SingleEquipo.class);
				i.putExtra("espn_id", extras.getString("visitante_espn") );
				startActivity(i);
			}
		});
		
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		menu = (ArcMenu) findViewById(R.id.ray_menu);
	    
		// Items are added in this order: eye, check-in, comments, camera.
		ImageView item1 = new ImageView(this);
		item1.setImageResource(R.drawable.eye); 
		// Posts a Mensaje of tipo 'viendo' with the fixed text 'Viendo el partido ' + title. The
		// match is linked twice: as the raw id under 'match' and as a pointer built by
		// createWithoutData, which needs no fetch. The callback shows a toast with either success
		// or the error text.
		menu.addItem(item1, new View.OnClickListener() {
			public void onClick(View v) {
				String viendo="Viendo el partido "+title+".";
				ParseObject partido =ParseObject.createWithoutData("Partido", objectId);
				ParseObject mensaje = new ParseObject("Mensaje");
				ParseUser currentUser = ParseUser.getCurrentUser();
				mensaje.put("user", currentUser);
				mensaje.put("match", objectId);
				mensaje.put("partido", partido);
				mensaje.put("mensaje",viendo);
				mensaje.put("tipo","viendo");
				mensaje.saveInBackground(new SaveCallback() {
					  public void done(ParseException e) {
							if (e == null) {
								Toast.makeText(getApplicationContext(), "Enviado con Exito", Toast.LENGTH_LONG).show();
							} else {
								Toast.makeText(getApplicationContext(), "Error : " + e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
							}
					    		
					     }
					});
			}
		});
        
        // Builds and saves the same message as the eye item, so both items produce a 'viendo'
        // post.
        ImageView item2 = new ImageView(this);
        item2.setImageResource(R.drawable.checkin);
        menu.addItem(item2, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	String viendo="Viendo el partido "+title+".";
				ParseObject partido =ParseObject.createWithoutData("Partido", objectId);
				ParseObject mensaje = new ParseObject("Mensaje");
				ParseUser currentUser = ParseUser.getCurrentUser();
				mensaje.put("user", currentUser);
				mensaje.put("match", objectId);
				mensaje.put("partido", partido);
				mensaje.put("mensaje",viendo);
				mensaje.put("tipo","viendo");
				mensaje.saveInBackground(new SaveCallback() {
					  public void done(ParseException e) {
							if (e == null) {
								Toast.makeText(getApplicationContext(), "Enviado con Exito", Toast.LENGTH_LONG).show();
							} else {
								Toast.makeText(getApplicationContext(), "Error : " + e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
							}
					    		
					     }
					});
            }
        });
		
		ImageView item3 = new ImageView(this);
        item3.setImageResource(R.drawable.comments);
        // Asks for free text in a dialog, and an empty entry posts nothing. This post sets no
        // 'tipo' field, unlike the others.
        menu.addItem(item3, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
				AlertDialog.Builder alert = new AlertDialog.Builder(PartidoTabs.this);
			    alert.setTitle("Opinión");
			    final EditText input = new EditText(PartidoTabs.this);
			    alert.setView(input);
			    alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			        public void onClick(DialogInterface dialog, int whichButton) {
			        	if(!input.getText().toString().equals("")){
							ParseObject partido =ParseObject.createWithoutData("Partido", objectId);
							ParseObject mensaje = new ParseObject("Mensaje");
							ParseUser currentUser = ParseUser.getCurrentUser();
							mensaje.put("user", currentUser);
							mensaje.put("match", objectId);
							mensaje.put("partido", partido);
							String texto = input.getText().toString();
							mensaje.put("mensaje",texto);
							mensaje.saveInBackground(new SaveCallback() {
								  public void done(ParseException e) {
										if (e == null) {
											Toast.makeText(getApplicationContext(), "Enviado con Exito", Toast.LENGTH_LONG).show();
										} else {
											Toast.makeText(getApplicationContext(), "Error : " + e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
										}
								    		
								     }
								});
						    // Clearing is safe here because texto was already copied into the
						    // message.
						    input.setText("");
						}
			        }
			    });
	
			    alert.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
			        public void onClick(DialogInterface dialog, int whichButton) {
			          // Canceled.
			        }
			    });
	
			    alert.show();

            }
        });
        
        ImageView item4 = new ImageView(this);
        item4.setImageResource(R.drawable.camara);
        menu.addItem(item4, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	
 				openImageIntent();
            }
        });
        
 		// A delay of 0 queues the first fetch on the main thread, so it runs after onCreate
 		// returns.
 		partidoHandler.postDelayed(reloadPartido, 0);
    }
	
	  /**
	   * The file the camera is asked to write to. openImageIntent sets it, and the instance-state
	   * methods below keep it across recreation.
	   */
	  private Uri outputFileUri;
	  /**
	   * Sent with the chooser in openImageIntent and checked in onActivityResult; other codes are
	   * ignored there.
	   */
	  final private static int SELECT_PICTURE_REQUEST_CODE = 55;
	  
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putParcelable("output_file_uri", outputFileUri);
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		outputFileUri = savedInstanceState.getParcelable("output_file_uri");
	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data)
	{
	    // Cancelled picks and other request codes fall through and do nothing.
	    if (resultCode == RESULT_OK && requestCode == SELECT_PICTURE_REQUEST_CODE)
	    {

		    final boolean isCamera;
		    // A null result counts as a camera capture, because camera apps given EXTRA_OUTPUT may
		    // return no intent at all.
		    if(data == null)
		    {
		        isCamera = true;
		    }
		    else
		    {
		        final String action = data.getAction();
		        // An intent with no action is a gallery pick when it carries data, else the
		        // camera.
		        if(action == null)
		        {
		            isCamera = data.getData() == null;
		        }
		        else
		        {
		            // When an action is present, only ACTION_IMAGE_CAPTURE marks a camera result;
		            // any other action is treated as a gallery pick.
		            isCamera = action.equals(MediaStore.ACTION_IMAGE_CAPTURE);
		        }
		    }
		    
		   final Uri selectedImageUri;
		    if(isCamera)
		    {
		        // outputFileUri is set in openImageIntent and kept in the saved instance state,
		        // so it survives a recreation while the camera app is open.
		        selectedImageUri = outputFileUri;
		    }
		    else
		    {
		        selectedImageUri = data == null ? null : data.getData();
		    }
	    	
			// The image is read only when the caption dialog is confirmed, so the URI must still
			// be readable at that point.
			AlertDialog.Builder alert = new AlertDialog.Builder(this);
		    alert.setTitle("Foto");
		    final EditText input = new EditText(this);
		    alert.setView(input);
		    alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
		        public void onClick(DialogInterface dialog, int whichButton) {
		        	
		        	InputStream iStream =   null;
					try {
						// The content resolver opens both the file URI from the camera and content
						// URIs from the gallery; the whole image is then held in memory.
						iStream = getContentResolver().openInputStream(selectedImageUri);
						byte[] inputData = getBytes(iStream);
						iStream.close();
						
						ParseFile file = new ParseFile("image.png" , inputData);
						
						// An empty caption posts nothing, even though the image was already read.
						// Otherwise the post has tipo 'picture' and carries the bytes under
						// 'foto'.
						if(!input.getText().toString().equals("")){
							ParseObject partido =ParseObject.createWithoutData("Partido", objectId);
							ParseObject mensaje = new ParseObject("Mensaje");
							ParseUser currentUser = ParseUser.getCurrentUser();
							mensaje.put("user", currentUser);
							mensaje.put("match", objectId);
							mensaje.put("partido", partido);
							mensaje.put("foto", file);
							mensaje.put("tipo","picture");
							String texto = input.getText().toString();
							mensaje.put("mensaje",texto);
							mensaje.saveInBackground(new SaveCallback() {
								  public void done(ParseException e) {
										if (e == null) {
											Toast.makeText(getApplicationContext(), "Enviado con Exito", Toast.LENGTH_LONG).show();
										} else {
											Toast.makeText(getApplicationContext(), "Error : " + e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
										}
								    		
								     }
								});
						    input.setText("");
						}
						
					} catch (FileNotFoundException e) {
						e.printStackTrace();
						return;
					} catch (IOException io) {
						io.printStackTrace();
						return;
					}

		        }
		    });

		    alert.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
		        public void onClick(DialogInterface dialog, int whichButton) {
		          // Canceled.
		        }
		    });

		    alert.show();
		    
	    }
	}

	/**
	 * Copies the stream to its end in reads of up to 1024 bytes; for example, a 2,500-byte image
	 * could take reads of 1024, 1024 and 452 bytes before read returns -1. An empty stream gives
	 * an empty array. The caller closes the stream.
	 */
	public byte[] getBytes(InputStream inputStream) throws IOException {
		  ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();
		  int bufferSize = 1024;
		  byte[] buffer = new byte[bufferSize];
		  int len = 0;
		  while ((len = inputStream.read(buffer)) != -1) {
		    byteBuffer.write(buffer, 0, len);
		  }
		  return byteBuffer.toByteArray();
	}
	
	private void openImageIntent() {

	    // Determine Uri of camera image to save.
	    final File root = new File(Environment.getExternalStorageDirectory() + File.separator + "MyDir" + File.separator);
	    // Creates MyDir and any missing parent folders; a folder that already exists is left as it
	    // is.
	    root.mkdirs();
	    // The millisecond timestamp gives each call a new name of the form img_<millis>.jpg.
	    final String fname = "img_"+ System.currentTimeMillis() + ".jpg";
	    final File sdImageMainDirectory = new File(root, fname);
	    outputFileUri = Uri.fromFile(sdImageMainDirectory);

	    // Camera.
	    final List<Intent> cameraIntents = new ArrayList<Intent>();
	    final Intent captureIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
	    final PackageManager packageManager = getPackageManager();
	    final List<ResolveInfo> listCam = packageManager.queryIntentActivities(captureIntent, 0);
	    for(ResolveInfo res : listCam) {
	        final String packageName = res.activityInfo.packageName;
	        final Intent intent = new Intent(captureIntent);
	        // Naming the exact activity makes the chooser list each camera app as its own entry.
	        intent.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));
	        intent.setPackage(packageName);
	        intent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
	        cameraIntents.add(intent);
	    }

	    // Filesystem.
	    final Intent galleryIntent = new Intent();
	    galleryIntent.setType("image/*");
	    galleryIntent.setAction(Intent.ACTION_GET_CONTENT);

	    // Chooser of filesystem options.
	    final Intent chooserIntent = Intent.createChooser(galleryIntent, "Select Source");

	    // Add the camera options.
	    chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, cameraIntents.toArray(new Parcelable[cameraIntents.size()]));

	    startActivityForResult(chooserIntent, SELECT_PICTURE_REQUEST_CODE);
	}

	  // Polls the match object and reschedules itself after every reply
	  private Runnable reloadPartido = new Runnable() {
	        @Override
	        public void run() {
	        	// Each run fetches the match by objectId; partid and the views change only when
	        	// the fetch succeeds.
	        	ParseQuery q = ParseQuery.getQuery("Partido");
	        	q.getInBackground(objectId, new GetCallback() {
	        	    @Override
	        	    public void done(ParseObject partido, ParseException e) {
	        	    	// Reschedules before checking the error, so polling continues after a
	        	    	// failed fetch too. The 10 ms delay means a new query starts almost as
	        	    	// soon as each reply arrives; onDestroy removes the callback and a reply
	        	    	// that arrives after it schedules nothing.
	        	    	if (!destruido) {
	        	    		partidoHandler.postDelayed(reloadPartido, 10);
	        	    	}
	        	        if (e == null) {
	        	        	partid = partido;
		    	        	// The arc menu appears only after the match has loaded at least once.
		    	        	menu.setVisibility(View.VISIBLE);

	        	        	////Activar envivo
	        	        	if(partid.getBoolean("envivo")){
	        	            	livep.setVisibility(View.VISIBLE);
	        	            	live.setVisibility(View.VISIBLE);
	        	            	live.setOnClickListener(new View.OnClickListener() {
	        	    				@Override
	        	    				public void onClick(View v) {		
	        	    					Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(partid.getString("urlvivo")));
	        	    					startActivity(browserIntent);
	        	    			        
	        	    				}
	        	    			});
	        	        	}
	        	        	
	        	        	////////Valida estado del Partido
	        	        	if(partido.getString("status").equals("ST")){
		        	        	if (partido.getString("statusText")!=null)
		        	        	{
		        	        		time.setText(partido.getString("statusText"));
		        	        	}
	        	        	}
	        				
	        	        }
	        	    }
	        	});
	        }
	  };
	  
	@Override
	protected void onStop() 
	  {
	    // Stops the loader's pending work once the screen is hidden; super.onStop runs before both
	    // sessions are closed.
	    imageLoader.stop();
	    super.onStop();
	    Appboy.getInstance(this).closeSession(this);
	    EasyTracker.getInstance(this).activityStop(this);
	  }
	
	 private AdView adView;
		
		/**
		 * The item is added without an explicit id, so its id is 0, the case handled in
		 * onOptionsItemSelected.
		 */
		@Override
		public boolean onCreateOptionsMenu(com.actionbarsherlock.view.Menu menu) {
			super.onCreateOptionsMenu(menu);

			menu.add("Suscribir")
			.setIcon(R.drawable.ic_action_star);

			return true;
		}
		
		@Override
		public boolean onPrepareOptionsMenu(com.actionbarsherlock.view.Menu menu) {
			// Runs before the menu is shown and sets the delete icon or the star icon depending on
			// whether the device holds this game's channel.
			Set<String> setOfAllSubscriptions = PushService.getSubscriptions(getBaseContext());
			
			// The item is updated only while its title equals 'Suscribir', the text given in
			// onCreateOptionsMenu.
			if ((menu.getItem(0).getTitle().equals("Suscribir"))){
				if (setOfAllSubscriptions.contains("game_" + espn_id)) {
					menu.getItem(0).setIcon(R.drawable.ic_action_delete)
					.setTitle(R.string.desuscribir)
					.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
				} else {
					menu.getItem(0).setIcon(R.drawable.ic_action_star)
					.setTitle(R.string.suscribir)
					.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
				}
			}
			return super.onPrepareOptionsMenu(menu);
		}
		
		@Override
		public boolean onOptionsItemSelected(MenuItem item) {
			boolean handled = true;
			if (item.getItemId() == android.R.id.home)
			{
				onBackPressed();
			}
			else
			{
				switch (item.getItemId()) {
				// Toggles the device's subscription to 'game_' + espn_id; for example, espn_id
				// 12345 gives the channel game_12345. It needs a logged-in current user, whose
				// channels list is updated too.
				case 0:
					Set<String> setOfAllSubscriptions = PushService.getSubscriptions(getBaseContext());
					if (setOfAllSubscriptions.contains("game_" + espn_id)) {
						PushService.unsubscribe(getBaseContext(), "game_" + espn_id);
						Toast.makeText(getBaseContext(), R.string.unsuscrito, Toast.LENGTH_SHORT).show();
						// Rebuilds the user's "channels" list from the device subscriptions so the
						// two stay in sync after unsubscribing, also when the user had no list yet.
						ParseUser.getCurrentUser().put("channels", new ArrayList<String>(PushService.getSubscriptions(getBaseContext())));
						ParseUser.getCurrentUser().saveInBackground();
						item.setIcon(R.drawable.ic_action_star)
						.setTitle(R.string.suscribir);
					} else {
						// PartidoTabs.class is the activity that opens when a notification arrives
						// on this channel.
						PushService.subscribe(getBaseContext(), "game_" + espn_id, PartidoTabs.class);
						Toast.makeText(getBaseContext(), R.string.suscrito, Toast.LENGTH_SHORT).show();
						item.setIcon(R.drawable.ic_action_delete)
						.setTitle(R.string.desuscribir);
						// addUnique keeps a single entry for each channel even if the user
						// subscribes twice.
						ParseUser.getCurrentUser().addUnique("channels", "game_" + espn_id);
						ParseUser.getCurrentUser().saveInBackground();
					}
					break;
				default:
					handled = super.onOptionsItemSelected(item);
					break;
				}
			}
			return handled;
		}


		private BroadcastReceiver myReceiver = new BroadcastReceiver() {
		    @Override
		    public void onReceive(Context context, Intent intent) {
				intent.getExtras().getString("parameter");
		    }
		};
}
