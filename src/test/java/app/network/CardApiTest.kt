/*
 * Robolectric tests that run the card client against a local server started once per process on
 * the port it reports. Before each test, a token is fetched through the light API and stored in
 * CardInterceptor. Tests then call CardApi's suspend methods through runBlocking helpers that
 * unwrap the ApiResponse. The upload helper builds the form that all three upload methods share.
 * The last test builds its own Retrofit from FullClientConfig's two hooks to exercise the Deferred
 * adapter.
 */
package app.network

import base.BaseClientConfig
import cardserver.CardServer
import com.norranex.xzcardktx.bean.ApiResponse
import interceptor.CardInterceptor
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.runBlocking
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import retrofit2.HttpException
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/** The card service client's jobs, through ApiHolder as a caller uses it, against the stand-in card server. */
@RunWith(RobolectricTestRunner::class)
class CardApiTest {
    companion object {
        const val APP_ID = "app-test"
        const val APP_SECRET = "secret-test"

        /** One server for the process: ApiHolder builds each service once, on the base URL set first. */
        val baseUrl by lazy {
            "http://127.0.0.1:${CardServer.start(0, APP_ID, APP_SECRET).address.port}/".also { BaseClientConfig.baseUrl = it }
        }
    }

    private val cardApi get() = ApiHolder.Accessors.getCardApi()

    /** CardApi's methods are suspend functions, seen from Java with a trailing Continuation. */
    private fun <T> card(block: suspend CardApi.() -> ApiResponse<T>?): ApiResponse<T> = runBlocking { cardApi.block()!! }

    /**
     * Does the same unwrapping as card, but on ApiHolder's light API, which is where getToken
     * lives.
     */
    private fun <T> light(block: suspend CardApi.() -> ApiResponse<T>?): ApiResponse<T> =
        runBlocking { ApiHolder.Accessors.getLightApi().block()!! }

    private fun text(value: String) = value.toRequestBody("text/plain".toMediaType())

    private fun json(value: String) = value.toRequestBody("application/json".toMediaType())

    /**
     * Submits a person through preSubmission and returns the certificate string, which the upload
     * calls pass as their first text part.
     */
    private fun certificate() = card { preSubmission(json("""{"name":"张三","idNumber":"540102199001010011"}""")) }.data!!

    /**
     * method is a CardApi member reference such as CardApi::uploadCardFront. All three upload
     * methods take the same four text parts and one file part, so one helper serves them.
     */
    private fun upload(
        method: suspend CardApi.(RequestBody, RequestBody, RequestBody, RequestBody, MultipartBody.Part) -> ApiResponse<Any>?,
        certificate: String,
        size: Int,
    ): ApiResponse<Any> = card {
        // The file holds size bytes counting 0, 1, 2 and so on, wrapping at 256. The server
        // answers with the size, and because data is typed Any the number comes back as a Double:
        // 1234 bytes give 1234.0.
        val image = MultipartBody.Part.createFormData("file", "card.jpg", ByteArray(size) { it.toByte() }.toRequestBody("image/jpeg".toMediaType()))
        method(text(certificate), text("1"), text("Pixel 8"), text(APP_ID), image)
    }

    @Before
    fun signIn() {
        // The bare read forces the lazy server start and sets BaseClientConfig.baseUrl before
        // ApiHolder builds any service.
        baseUrl
        // Every test starts signed in. Because this runs again before each test, a test that
        // clears the token affects only itself.
        CardInterceptor.token = light { getToken(APP_ID, APP_SECRET) }.data!!.token
    }

    @Test
    fun getTokenAnswersAToken() {
        val answer = light { getToken(APP_ID, APP_SECRET) }
        assertEquals(200, answer.code)
        assertTrue(answer.data!!.token.isNotBlank())
    }

    @Test
    fun getTokenRefusesAWrongSecret() {
        val answer = light { getToken(APP_ID, "wrong") }
        // A wrong secret still comes back as a normal answer, with 403 in the body's code and no
        // data, not as a thrown HttpException.
        assertEquals(403, answer.code)
        assertEquals(null, answer.data)
    }

    @Test
    fun cardApiNeedsTheToken() {
        CardInterceptor.token = null
        // Without the token header, the server answers with code 401 in the body.
        assertEquals(401, card { getAreaTree() }.code)
    }

    @Test
    fun getAreaTreeAnswersTheTree() {
        val tree = card { getAreaTree() }.data!!
        assertEquals("西藏自治区", tree.single().name)
        // This walks two levels down: the single root's first child, then that child's children,
        // in the order the server sends them.
        assertEquals(listOf("城关区", "堆龙德庆区"), tree[0].children!![0].children!!.map { it.name })
    }

    @Test
    fun querySpecificationAnswersItsCaptureConfig() {
        assertEquals(80, card { querySpecification(json("""{"specificationId":"2"}""")) }.data!!.imageCompressQuality)
        // An unknown specification id gives code 404 and no capture config.
        assertEquals(404, card { querySpecification(json("""{"specificationId":"99"}""")) }.code)
    }

    @Test
    fun preSubmissionAnswersACertificate() {
        assertTrue(certificate().isNotBlank())
    }

    @Test
    fun uploadCardFrontStoresTheImage() {
        assertEquals(1234.0, upload(CardApi::uploadCardFront, certificate(), 1234).data)
    }

    @Test
    fun uploadCardBackStoresTheImage() {
        assertEquals(2345.0, upload(CardApi::uploadCardBack, certificate(), 2345).data)
    }

    @Test
    fun orderNeedsBothSidesThenPlacesIt() {
        val certificate = certificate()
        upload(CardApi::uploadCardFront, certificate, 100)
        // With only the front uploaded, ordering is refused with 409. The same certificate
        // succeeds once the back is uploaded too, and the answer's data is an order id beginning
        // with ORD.
        assertEquals(409, upload(CardApi::uploadUserPhotoAndDoOrder, certificate, 300).code)
        upload(CardApi::uploadCardBack, certificate, 200)
        val order = upload(CardApi::uploadUserPhotoAndDoOrder, certificate, 300)
        assertEquals(200, order.code)
        assertTrue((order.data as String).startsWith("ORD"))
    }

    /**
     * These methods return Deferred directly, so Retrofit must pick CoroutineCallAdapterFactory's
     * adapter. Both Deferred<T> and Deferred<Response<T>> are covered against a path the server
     * does not know.
     */
    interface DeferredApi {
        @GET("auth/getToken")
        fun token(@Query("appId") appId: String, @Query("appSecret") appSecret: String): Deferred<ApiResponse<Any>>

        @POST("no/such/path")
        fun missing(): Deferred<ApiResponse<Any>>

        @POST("no/such/path")
        fun missingResponse(): Deferred<Response<ApiResponse<Any>>>
    }

    @Test
    fun deferredReturnTypesWorkThroughTheConfigsAdapter() {
        // The two hooks are applied by hand because getService only ever creates CardApi, and this
        // test needs DeferredApi.
        val config = FullClientConfig.Holder.getInstance()
        val api = config.configureRetrofit(Retrofit.Builder().baseUrl(baseUrl))
            .client(config.configureClient(OkHttpClient.Builder()).build()).build().create(DeferredApi::class.java)
        runBlocking {
            assertEquals(200, api.token(APP_ID, APP_SECRET).await().code)
            // Deferred<Response<…>> completes normally even for a 404, which leaves the status for
            // the caller to check.
            val response = api.missingResponse().await()
            assertFalse(response.isSuccessful)
            assertEquals(404, response.code())
            // Plain Deferred<T> fails instead, and await rethrows an HttpException that carries
            // the status code.
            val error = runCatching { api.missing().await() }.exceptionOrNull()
            assertEquals(404, (error as HttpException).code())
        }
    }
}
