// Stands in for beanie's image-chooser library (not served): starts the gallery or camera intent and hands the chosen file's path to the listener (no thumbnails are made).
package com.beanie.imagechooser.api;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ImageChooserManager {

    private final Activity activity;
    private final int chooserType;
    private final String folderName;
    private ImageChooserListener listener;
    private String filePath;

    public ImageChooserManager(Activity activity, int chooserType) {
        this(activity, chooserType, "imagechooser", true);
    }

    /**
     * shouldCreateThumbnails is ignored in this stub, whereas the library uses it to decide
     * whether thumbnails of the chosen image are made.
     */
    public ImageChooserManager(Activity activity, int chooserType, String folderName, boolean shouldCreateThumbnails) {
        this.activity = activity;
        this.chooserType = chooserType;
        this.folderName = folderName;
    }

    public void setImageChooserListener(ImageChooserListener listener) {
        this.listener = listener;
    }

    /** Starts the chooser; returns the file the camera will write to (null when picking). */
    public String choose() {
        if (listener == null) {
            throw new IllegalArgumentException("ImageChooserListener no asignado");
        }
        if (chooserType == ChooserType.REQUEST_PICK_PICTURE) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            activity.startActivityForResult(intent, ChooserType.REQUEST_PICK_PICTURE);
            return null;
        } else if (chooserType == ChooserType.REQUEST_CAPTURE_PICTURE) {
            File foto = new File(carpeta(), "IMG_" + System.currentTimeMillis() + ".jpg");
            filePath = foto.getAbsolutePath();
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(foto));
            activity.startActivityForResult(intent, ChooserType.REQUEST_CAPTURE_PICTURE);
            return filePath;
        }
        throw new IllegalArgumentException("Tipo de selección desconocido: " + chooserType);
    }

    /** Restores the camera's file after the activity was recreated. */
    public void reinitialize(String path) {
        filePath = path;
    }

    public void submit(int requestCode, Intent data) {
        if (requestCode == ChooserType.REQUEST_PICK_PICTURE) {
            Uri uri = data != null ? data.getData() : null;
            if (uri == null) {
                listener.onError("No se eligió ninguna imagen");
                return;
            }
            if ("file".equals(uri.getScheme())) {
                listener.onImageChosen(new ChosenImage(uri.getPath()));
                return;
            }
            try {
                listener.onImageChosen(new ChosenImage(copiar(uri)));
            } catch (IOException e) {
                listener.onError("No se pudo leer la imagen: " + e.getMessage());
            }
        } else if (requestCode == ChooserType.REQUEST_CAPTURE_PICTURE) {
            // Android may create the empty file before starting the camera: an empty file is no photo.
            if (filePath == null || new File(filePath).length() == 0) {
                listener.onError("No se tomó ninguna foto");
                return;
            }
            listener.onImageChosen(new ChosenImage(filePath));
        } else {
            listener.onError("Tipo de selección desconocido: " + requestCode);
        }
    }

    private File carpeta() {
        File base = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (base == null) {
            base = activity.getFilesDir();
        }
        File carpeta = new File(base, folderName);
        carpeta.mkdirs();
        return carpeta;
    }

    /** Copies a content:// image into the chooser's folder and returns the copy's path. */
    private String copiar(Uri uri) throws IOException {
        InputStream in = activity.getContentResolver().openInputStream(uri);
        if (in == null) {
            throw new IOException(uri.toString());
        }
        File destino = new File(carpeta(), "IMG_" + System.currentTimeMillis() + ".jpg");
        OutputStream out = new FileOutputStream(destino);
        try {
            byte[] buffer = new byte[8192];
            int leidos;
            while ((leidos = in.read(buffer)) != -1) {
                out.write(buffer, 0, leidos);
            }
        } finally {
            in.close();
            out.close();
        }
        return destino.getAbsolutePath();
    }
}
