package app.view.ids.core.network;

import com.google.gson.JsonObject;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * A reply of the main server whose rows are left as JSON objects for the caller to read by key.
 * The success flag is readable as both status and result, the rows as both data and items, and
 * the localised message as both localizedMessage and localMessage, whichever name the server used.
 */
@JsonAdapter(ApiResponse.Aliases.class)
public class ApiListResponse {

    @SerializedName(value = "status", alternate = {"result"})
    public String status;

    public transient String result;

    public String message;

    public String language;

    @SerializedName(value = "localizedMessage", alternate = {"translatedMessage", "localMessage"})
    public String localizedMessage;

    public transient String localMessage;

    @SerializedName(value = "data", alternate = {"items"})
    public ArrayList<JsonObject> data;

    public transient ArrayList<JsonObject> items;

    /**
     * True only for the stand-in built by errorResponse, when no reply was read at all.
     */
    private transient boolean noReply;

    /**
     * Used in onErrorReturn when the request failed before a reply was read: not a success, but
     * not a verdict of the server either (isValid), so the caller may try another server.
     */
    public static ApiListResponse errorResponse() {
        ApiListResponse response = new ApiListResponse();
        response.noReply = true;
        response.fillAliases();
        return response;
    }

    public boolean isSuccess() {
        return "SUCCESS".equals(status);
    }

    /**
     * False when the server answered and did not answer success, that is, it refused what was
     * sent (for activation: the code is not known).
     */
    public boolean isValid() {
        return noReply || isSuccess();
    }

    void fillAliases() {
        result = status;
        items = data;
        localMessage = localizedMessage;
    }
}
