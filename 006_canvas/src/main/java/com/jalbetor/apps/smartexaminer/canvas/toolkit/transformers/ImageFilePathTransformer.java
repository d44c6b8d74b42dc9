/*
 * Rewrites the "image" path of every image item in a canvas JSON payload and collects the paths in
 * use. Items are read from the root "items" array, and one level down from the "items" array of
 * each group entry; entries whose "className" matches neither class name pass through unchanged.
 * The public rewrite methods share one walk, transform, and differ only in the strategy object
 * they give it. Replace turns each path into the identifier plus the bare file name, and restore
 * swaps that identifier for a real directory, so running replace and then restore with the same
 * identifier moves images to a new base directory.
 */
package com.jalbetor.apps.smartexaminer.canvas.toolkit.transformers;

import com.jalbetor.apps.smartexaminer.canvas.models.items.Group;
import com.jalbetor.apps.smartexaminer.canvas.models.items.ImageItem;

import java.io.File;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.json.JSONArray;
import org.json.JSONObject;

public class ImageFilePathTransformer {


    /**
     * The identifier is the token written earlier by replaceImageItemImageFiles; every occurrence
     * of it in each image path becomes the absolute path of newBaseLocation. The root object is
     * changed in place and also returned.
     */
    public static JSONObject restoreImageItemImageFiles(JSONObject rootJsonObject, String itemIdentifier,  File newBaseLocation) {
        return transform(rootJsonObject, itemIdentifier, new RestoreTransformer(newBaseLocation));
    }

    /**
     * The root object is changed in place and also returned.
     */
    public static JSONObject replaceImageItemImageFiles(JSONObject rootJsonObject, String itemIdentifier) {
        return transform(rootJsonObject, itemIdentifier, new ReplaceTransformer());
    }

    /**
     * The result holds each distinct path once, because the HashSet drops duplicates. Its order is
     * unspecified.
     */
    public static List<File> getAllImages(JSONObject rootJsonObject) {
        Set<String> images = new HashSet<String>();

        // A payload without "items" yields an empty list rather than an exception.
        if(!rootJsonObject.has("items")) {
            System.err.println("Could not find items under the payload object when attempting to transform image path");
            return Collections.emptyList();
        }

        final JSONArray itemsArray = rootJsonObject.getJSONArray("items");
        for (Object obj : itemsArray) {
            JSONObject json = (JSONObject) obj;

            // Every entry must have a "className" string, since org.json getString throws
            // JSONException when the key is missing.
            if(json.getString("className").equals(ImageItem.class.getSimpleName())) {
                images.add(json.getString("image"));
            } else if(json.getString("className").equals(Group.class.getSimpleName())) {
                // Only image items that sit directly in a group are collected; other group members
                // are skipped.
                final JSONArray groupItemsArray = json.getJSONArray("items");

                for (Object o : groupItemsArray) {
                    json = (JSONObject) o;
                    if(json.getString("className").equals(ImageItem.class.getSimpleName())){
                        images.add(json.getString("image"));
                    }
                }
            }
        }

        return images.stream().map(path -> new File(path)).collect(Collectors.toList());

    }

    /**
     * Image entries are changed in place, then copied into fresh arrays that replace the old ones.
     * An element that is not a JSONObject throws ClassCastException.
     */
    private static JSONObject transform(JSONObject rootJsonObject, String searchIdentifier, ImageFileLocationTransformerInterface transformer) {

        // With no "items" key the payload is returned unchanged and only a message is printed.
        if(!rootJsonObject.has("items")) {
            System.err.println("Could not find items under the payload object when attempting to transform image path");
            return rootJsonObject;
        }

        final JSONArray itemsArray = rootJsonObject.getJSONArray("items");
        final JSONArray transformedArray = new JSONArray();
        for (Object obj : itemsArray) {
            JSONObject json = (JSONObject) obj;

            if(json.getString("className").equals(ImageItem.class.getSimpleName())) {
                // Example with the replace strategy and identifier "IMG": "/home/u/pics/a.png"
                // becomes "IMG/a.png".
                json.put("image", transformer.transform(searchIdentifier, json.getString("image")));
            } else if(json.getString("className").equals(Group.class.getSimpleName())) {
                final JSONArray groupItemsArray = json.getJSONArray("items");
                final JSONArray groupTransformedItemsArray = new JSONArray();

                for (Object o : groupItemsArray) {
                    final JSONObject groupItemJson = (JSONObject) o;
                    if(groupItemJson.getString("className").equals(ImageItem.class.getSimpleName())){
                        groupItemJson.put("image", transformer.transform(searchIdentifier, groupItemJson.getString("image")));
                    }

                    groupTransformedItemsArray.put(groupItemJson);
                }

                // The rebuilt array keeps the group's members in their original order, with
                // non-image members unchanged.
                json.put("items", groupTransformedItemsArray);
            }
            transformedArray.put(json);
        }

        // Replacing the root array keeps the original item order.
        rootJsonObject.put("items", transformedArray);

        return rootJsonObject;

    }

    private static class RestoreTransformer implements ImageFileLocationTransformerInterface{

        private File imagesDirectory;

        public RestoreTransformer(File imagesDirectory) {
            this.imagesDirectory = imagesDirectory;
        }

        @Override
        public String transform(String placeholder, String imagePath) {
            // Example: identifier "IMG", path "IMG/a.png", directory "/data/imgs" gives
            // "/data/imgs/a.png". A path without the identifier is returned unchanged.
            return imagePath.replace(placeholder, imagesDirectory.getAbsolutePath());
        }
    }

    private static class ReplaceTransformer implements ImageFileLocationTransformerInterface{

        @Override
        public String transform(String placeholder, String imagePath) {
            File file = new File(imagePath);
            // Only the last name element of the path is kept, so two images with the same file
            // name in different folders end up with the same result.
            return placeholder + "/" + file.getName();
        }
    }


    private interface ImageFileLocationTransformerInterface{
        public String transform(String placeholder, String imagePath);
    }
}
