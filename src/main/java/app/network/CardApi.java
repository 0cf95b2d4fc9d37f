/*
 * Declares the Retrofit endpoints as Kotlin suspend functions: each takes a trailing Continuation
 * and returns Object, and every reply is parsed into an ApiResponse around its payload type. Paths
 * are relative to the base URL of the Retrofit instance that builds the service, so ApiHolder
 * serves both its card and light clients from this one interface. The three upload calls share one
 * multipart shape: four text fields and one image part.
 */
package app.network;

import com.norranex.xzcardktx.bean.ApiResponse;
import com.norranex.xzcardktx.bean.AreaBean;
import com.norranex.xzcardktx.bean.IdCardCaptureConfig;
import com.norranex.xzcardktx.bean.TokenBean;

import java.util.List;

import kotlin.coroutines.Continuation;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

public interface CardApi {

    /**
     * The caller builds the whole request body, including its media type; the reply payload is a
     * plain string.
     */
    @POST("tibet/preSubmission")
    @Nullable
    Object preSubmission(@Body @NotNull RequestBody body, @NotNull Continuation<? super ApiResponse<String>> cont);

    /**
     * The image part has no name in its annotation, so the MultipartBody.Part passed in must carry
     * its own Content-Disposition name.
     */
    @Multipart
    @POST("tibet/uploadCardFront")
    @Nullable
    Object uploadCardFront(
            @Part("certificate") @NotNull RequestBody certificate,
            @Part("specificationId") @NotNull RequestBody specificationId,
            @Part("phoneModel") @NotNull RequestBody phoneModel,
            @Part("appId") @NotNull RequestBody appId,
            @Part @NotNull MultipartBody.Part image,
            @NotNull Continuation<? super ApiResponse<Object>> cont);

    @Multipart
    @POST("tibet/uploadCardBack")
    @Nullable
    Object uploadCardBack(
            @Part("certificate") @NotNull RequestBody certificate,
            @Part("specificationId") @NotNull RequestBody specificationId,
            @Part("phoneModel") @NotNull RequestBody phoneModel,
            @Part("appId") @NotNull RequestBody appId,
            @Part @NotNull MultipartBody.Part image,
            @NotNull Continuation<? super ApiResponse<Object>> cont);

    @Multipart
    @POST("tibet/uploadUserPhotoAndDoOrder")
    @Nullable
    Object uploadUserPhotoAndDoOrder(
            @Part("certificate") @NotNull RequestBody certificate,
            @Part("specificationId") @NotNull RequestBody specificationId,
            @Part("phoneModel") @NotNull RequestBody phoneModel,
            @Part("appId") @NotNull RequestBody appId,
            @Part @NotNull MultipartBody.Part image,
            @NotNull Continuation<? super ApiResponse<Object>> cont);

    /**
     * Sends a body built by the caller and gets back an IdCardCaptureConfig payload.
     */
    @POST("upload/specification/query")
    @Nullable
    Object querySpecification(@Body @NotNull RequestBody body, @NotNull Continuation<? super ApiResponse<IdCardCaptureConfig>> cont);

    /**
     * appId and appSecret are sent as URL query parameters, and the reply carries a TokenBean.
     */
    @GET("auth/getToken")
    @Nullable
    Object getToken(
            @Query("appId") @NotNull String appId,
            @Query("appSecret") @NotNull String appSecret,
            @NotNull Continuation<? super ApiResponse<TokenBean>> cont);
    // get area
    @POST("area/simple/tree")
    @Nullable
    Object getAreaTree(@NotNull Continuation<? super ApiResponse<List<AreaBean>>> cont);
}
