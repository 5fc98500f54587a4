/*
 * Gson deserializer that turns a JSON array of photos into a list, plus a map from each photo's id
 * to its position in that list, so callers can find a photo by id without scanning.
 */
package com.sydato.android.model;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.sydato.android.appguidedatabase.GuidePhoto;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class GetAlbumResponse {
    private ArrayList<GuidePhoto> photos;
    private Map<Long, Integer> indices;

    public ArrayList<GuidePhoto> getPhotos() {
        return photos;
    }

    public Map<Long, Integer> getIndices() {
        return indices;
    }

    public static class Deserializer implements JsonDeserializer<GetAlbumResponse> {
        @Override
        public GetAlbumResponse deserialize(JsonElement jsonElement,
                                                  Type type,
                                                  JsonDeserializationContext jsonDeserializationContext)
                throws JsonParseException {

            ArrayList<GuidePhoto> photos = new ArrayList<>();
            Map<Long, Integer> indices = new HashMap<>();

            // Anything but a JSON array makes getAsJsonArray throw IllegalStateException.
            JsonArray json = jsonElement.getAsJsonArray();
            // i is both the list position and the map value, so indices stays aligned with photos.
            // If two photos share an id, the later position overwrites the earlier one.
            for (int i = 0; i < json.size(); ++i) {
                JsonElement photoJson = json.get(i);
                GuidePhoto photo = jsonDeserializationContext.deserialize(photoJson, GuidePhoto.class);
                photos.add(photo);
                indices.put(photo.getId(), i);
            }

            // The fields are assigned directly because the class has no constructor or setters for
            // them.
            GetAlbumResponse response = new GetAlbumResponse();
            response.photos = photos;
            response.indices = indices;

            return response;
        }
    }

}
