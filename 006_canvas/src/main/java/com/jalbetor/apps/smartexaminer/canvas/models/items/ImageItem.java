/*
 * Image item that refers to an image file, with a scale and a centering flag, on top of the shared
 * item properties. A null file falls back to a placeholder file in the user's home folder, both in
 * the constructor and in setImage. Changes arrive through setPropertyValue after the parent has
 * handled its keys, and the three values are saved to and read from JSON next to the parent's
 * fields.
 */
package com.jalbetor.apps.smartexaminer.canvas.models.items;

import java.io.File;
import java.net.URL;
import java.util.Objects;

import org.json.JSONObject;

public class ImageItem extends Item {
    /**
     * Built once when the class loads; only the path is formed, and the file itself need not
     * exist.
     */
    private static File placeholderImageFile;
    static {
        try {
            placeholderImageFile = new File(System.getProperty("user.home") + File.separator + "SmartExaminer Canvas" + File.separator + "placeholder.jpg");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private File image;;
    private double scale;
    private boolean shouldCenter;

    public ImageItem() {
        this(placeholderImageFile);
    }

    public ImageItem(File image) {
        this.image = (image == null ? placeholderImageFile : image);
        // Scale starts at 1 and centering starts off.
        this.scale = 1;
    }

    private void setImage(File image) {
        image = (image == null ? placeholderImageFile : image);
        if(!Objects.equals(this.image, image)) {
            File oldImage = this.image;
            this.image = image;
            firePropertyChange("image", oldImage, image);
        }
    }

    private void setScale(double scale) {
        // Compares boxed values, so for example 0.0 and -0.0 count as different and fire a change.
        if(!Objects.equals(this.scale, scale)) {
            double oldScale = this.scale;
            this.scale = scale;
            firePropertyChange("scale", oldScale, scale);
        }
    }

    private void setShouldCenter(boolean center) {
        if(shouldCenter != center) {
            boolean oldShouldCenter = shouldCenter;
            this.shouldCenter = center;
            // The event uses the key "center", the same key setPropertyValue accepts.
            firePropertyChange("center", oldShouldCenter, center);
        }
    }

    public File getImage() {
        return image;
    }

    public double getScale() {
        return scale;
    }

    public boolean shouldCenter() {
        return shouldCenter;
    }

    @Override
    public void setPropertyValue(String property, Object value) {
        super.setPropertyValue(property, value);

        if(property.equals("image")) {
            setImage((File) value);
        } else if(property.equals("scale")) {
            // The value must be a Double; an Integer fails the cast.
            setScale((double) value);
        } else if(property.equals("center")) {
            setShouldCenter((boolean) value);
        }
    }

    @Override
    protected void loadFromJSON(JSONObject obj) {
        super.loadFromJSON(obj);

        try {
            String imagePath = obj.getString("image");
            // A "file:/" URL is turned into a file through its URI, while any other text is read
            // as a plain path. Fields are set directly, so no change events fire during loading;
            // an error stops loading and keeps what was read so far.
            image = (imagePath.startsWith("file:/") ? new File(new URL(imagePath).toURI()) : new File(imagePath));
            scale = Double.parseDouble(obj.getString("scale"));
            shouldCenter = obj.getBoolean("shouldCenter");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public JSONObject toJSON() {
        JSONObject obj = super.toJSON();

        try {
            obj.put("image", image.getAbsolutePath());
            // Scale is written as text, and loadFromJSON parses it back with Double.parseDouble.
            obj.put("scale", scale + "");
            obj.put("shouldCenter", shouldCenter);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return obj;
    }

    @Override
    public String getName() {
        return "Image";
    }
}
