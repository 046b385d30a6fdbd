/*
 * Lists items by name with an avatar, one ParseObject per row. getView reuses the row's cached
 * holder, sets the "nombre" text, and loads the "Imagen" file's URL into the avatar. If the item
 * has no file, it shows a bundled icon.
 */
package org.norrotia.android.widget.viewflow.example.Adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.parse.ParseFile;
import com.parse.ParseObject;

import org.norrotia.android.widget.viewflow.example.R;

public class QuinielaTodasAdapter extends ArrayAdapter<ParseObject> {
	Context context; 
    int layoutResourceId;    
    ImageLoader imageLoader = ImageLoader.getInstance();
    DisplayImageOptions options; 
    ParseObject data[] = null;

    public QuinielaTodasAdapter(Context context, int layoutResourceId, ParseObject[] data) {
    	super(context, layoutResourceId, data);
        this.layoutResourceId = layoutResourceId;
        this.context = context;
        this.data = data;
    }
    
    /**
     * A recycled row gets both its text and its image set on every call, so no earlier item's
     * content stays visible.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        EquipoHolder holder = null;
        
        if(row == null)
        {
            // The context passed in must be an Activity for this cast to work.
            LayoutInflater inflater = ((Activity)context).getLayoutInflater();
            row = inflater.inflate(layoutResourceId, parent, false);
            
            holder = new EquipoHolder();
            holder.txtTitle = (TextView)row.findViewById(R.id.quiniela_nombre);
            holder.image = (ImageView)row.findViewById(R.id.quiniela_avatar);
            row.setTag(holder);
        }
        else
        {
            holder = (EquipoHolder)row.getTag();
        }
        
        ParseObject quiniela = data[position];
        holder.txtTitle.setText(quiniela.getString("nombre"));
        imageLoader = ImageLoader.getInstance();

        // Null when the object has no "Imagen" value, and that case is handled below.
        ParseFile fileRetribed =(ParseFile) quiniela.get("Imagen");
        // The shared loader is given a default configuration for this context before each display.
        ImageLoaderConfiguration img = ImageLoaderConfiguration.createDefault(context);
        imageLoader.init(img);
        
        options = new DisplayImageOptions.Builder()
        .showStubImage(R.drawable.i)
        .cacheInMemory()
        .cacheOnDisc()
        .build(); 
        if(fileRetribed!=null){
		 imageLoader.displayImage(fileRetribed.getUrl(), holder.image, options);
        }else{
        	// Setting the icon here also replaces an avatar loaded earlier into a recycled row.
        	holder.image.setImageResource(R.drawable.icon);
        }
        
        return row;
    }
    
    
    /**
     * Holds the name and avatar views looked up once at inflation, kept as the row's tag.
     */
    static class EquipoHolder
    {
        TextView txtTitle;
        ImageView image;
    }

}
