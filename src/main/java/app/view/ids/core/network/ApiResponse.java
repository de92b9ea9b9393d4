package app.view.ids.core.network;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * One reply of the main server whose rows are read into the model type T. The success flag is
 * sent as "status" (some replies name it "result"); "SUCCESS" means success, login also answers
 * "UPDATE" and "BLOCK". The server's localised message comes under one of three names and is
 * readable under all of them.
 */
@JsonAdapter(ApiResponse.Aliases.class)
public class ApiResponse<T> {

    @SerializedName(value = "status", alternate = {"result"})
    public String status;

    public String message;

    public String language;

    @SerializedName(value = "localizedMessage", alternate = {"translatedMessage", "localMessage"})
    public String localizedMessage;

    public transient String translatedMessage;

    public String title;

    public String updateButtonText;

    public String blockButtonText;

    private T data;

    /**
     * Used in onErrorReturn: a reply that is not a success and carries no data.
     */
    public static <T> ApiResponse<T> emptyResponse() {
        return new ApiResponse<>();
    }

    public String getStatus() {
        return status;
    }

    public String getResult() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }

    public T data() {
        return data;
    }

    public T body() {
        return data;
    }

    public boolean isSuccess() {
        return "SUCCESS".equals(status);
    }

    public boolean isSuccessful() {
        return isSuccess();
    }

    void fillAliases() {
        translatedMessage = localizedMessage;
    }

    /**
     * Reads ApiResponse and ApiListResponse with Gson's own field mapping, then gives the fields
     * that callers read under other names the value the server sent.
     */
    public static final class Aliases implements TypeAdapterFactory {
        @Override
        public <R> TypeAdapter<R> create(Gson gson, TypeToken<R> type) {
            final TypeAdapter<R> delegate = gson.getDelegateAdapter(this, type);
            return new TypeAdapter<R>() {
                @Override
                public void write(JsonWriter out, R value) throws IOException {
                    delegate.write(out, value);
                }

                @Override
                public R read(JsonReader in) throws IOException {
                    R value = delegate.read(in);
                    if (value instanceof ApiResponse) {
                        ((ApiResponse<?>) value).fillAliases();
                    } else if (value instanceof ApiListResponse) {
                        ((ApiListResponse) value).fillAliases();
                    }
                    return value;
                }
            };
        }
    }
}
