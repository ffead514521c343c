package lib.rmad.content;

import com.google.gson.Gson;

import java.io.InputStreamReader;
import java.io.Reader;

import lib.rmad.app.RmadContext;

/**
 * Reads JSON assets of the application.
 */
public class AssetHelper {

    /**
     * Returns null when the asset is missing or is not JSON of the given type.
     */
    public static <T> T getJsonObject(String assetPath, Class<T> type) {
        try {
            Reader reader = new InputStreamReader(RmadContext.getApplication().getAssets().open(assetPath), "UTF-8");
            try {
                return new Gson().fromJson(reader, type);
            } finally {
                reader.close();
            }
        } catch (Exception e) {
            return null;
        }
    }
}
