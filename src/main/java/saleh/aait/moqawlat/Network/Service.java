/*
 * Declares the app's HTTP API as a Retrofit interface. Each method binds one relative path and
 * HTTP verb to a typed Call, and the Retrofit instance's converter turns the response body into
 * the named model class. Nothing here does any work until a proxy is built from the interface and
 * a returned Call is executed or enqueued. Most methods send their arguments in the URL query
 * string and the session token in the Authorization header. The form-encoded methods put only
 * password fields in the body, and the multipart methods add files as parts. Many paths have two
 * methods, one with file parts and one without, and the caller picks one by whether a file is
 * being sent.
 */
package saleh.aait.moqawlat.Network;

import java.util.List;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

import saleh.aait.moqawlat.models.ModelAbout;
import saleh.aait.moqawlat.models.ModelAddProduct;
import saleh.aait.moqawlat.models.ModelAddProductColor;
import saleh.aait.moqawlat.models.ModelBalanceCalculations;
import saleh.aait.moqawlat.models.ModelBallance;
import saleh.aait.moqawlat.models.ModelBaseString;
import saleh.aait.moqawlat.models.ModelCartItems;
import saleh.aait.moqawlat.models.ModelCategoriesSearch;
import saleh.aait.moqawlat.models.ModelCats;
import saleh.aait.moqawlat.models.ModelChat;
import saleh.aait.moqawlat.models.ModelChatAllMessages;
import saleh.aait.moqawlat.models.ModelChatRooms;
import saleh.aait.moqawlat.models.ModelChats;
import saleh.aait.moqawlat.models.ModelClientDeal;
import saleh.aait.moqawlat.models.ModelClientOrders;
import saleh.aait.moqawlat.models.ModelClientProjects;
import saleh.aait.moqawlat.models.ModelComments;
import saleh.aait.moqawlat.models.ModelGallery;
import saleh.aait.moqawlat.models.ModelGetData;
import saleh.aait.moqawlat.models.ModelIncomingOrders;
import saleh.aait.moqawlat.models.ModelMyFavourites;
import saleh.aait.moqawlat.models.ModelMyProducts;
import saleh.aait.moqawlat.models.ModelNewConsulation;
import saleh.aait.moqawlat.models.ModelNotifications;
import saleh.aait.moqawlat.models.ModelOrderDetails;
import saleh.aait.moqawlat.models.ModelOrders;
import saleh.aait.moqawlat.models.ModelProductDetails;
import saleh.aait.moqawlat.models.ModelProductShowNew;
import saleh.aait.moqawlat.models.ModelProject;
import saleh.aait.moqawlat.models.ModelProjectOrderDetails;
import saleh.aait.moqawlat.models.ModelProjectOrders;
import saleh.aait.moqawlat.models.ModelProviderDeal;
import saleh.aait.moqawlat.models.ModelProvidersDetails;
import saleh.aait.moqawlat.models.ModelQueries;
import saleh.aait.moqawlat.models.ModelRating;
import saleh.aait.moqawlat.models.ModelSearchClientOrders;
import saleh.aait.moqawlat.models.ModelSearchProviderOrders;
import saleh.aait.moqawlat.models.ModelSendMessageResponse;
import saleh.aait.moqawlat.models.ModelUserData;
import saleh.aait.moqawlat.models.ModelUserHome;
import saleh.aait.moqawlat.models.ModelUsersSearch;
import saleh.aait.moqawlat.models.ModelViewBid;
import saleh.aait.moqawlat.models.ModelVisitRequest;
import saleh.aait.moqawlat.models.ModelWorkSteps;

/**
 * Every parameter is a String, so the caller formats numbers such as prices, quantities,
 * coordinates and page numbers; a latitude of 24.5 goes out as lat=24.5. Arguments are positional
 * and many adjacent ones share the type String, so swapping two in a call still compiles and
 * silently sends the wrong keys. Each returned Call can run only once; call clone() on it to
 * retry.
 */
public interface Service {

    @FormUrlEncoded
    @POST("signIn")
    Call<ModelUserData> signIn(@Query("phone") String phone,
                               @Field("password") String password,
                               @Query("device_id") String deviceID,
                               @Query("device_type") String deviceType);

    /**
     * Provider sign-up sends the same keys as signUpUser plus category_id, with no Authorization
     * header. Coordinates use the keys lat and long, so a longitude of 46.7 is sent as long=46.7.
     * As in signIn, only the password goes in the body.
     */
    @FormUrlEncoded
    @POST("signUpProvider")
    Call<ModelUserData> signUpProvider(@Query("name") String name,
                                       @Query("phone") String phone,
                                       @Query("email") String email,
                                       @Field("password") String password,
                                       @Query("address") String address,

                                       @Query("lat") String lat,
                                       @Query("long") String longitude,
                                       @Query("category_id") String category_id,
                                       @Query("device_id") String device_id,
                                       @Query("device_type") String device_type);

    /**
     * User sign-up has the provider keys minus category_id; argument order is name, phone, email,
     * password, address, lat, longitude, device id, device type, and the keys come from the
     * annotations, not from that order.
     */
    @FormUrlEncoded
    @POST("signUpUser")
    Call<ModelUserData> signUpUser(@Query("name") String name,
                                   @Query("phone") String phone,
                                   @Query("email") String email,
                                   @Field("password") String password,
                                   @Query("address") String address,
                                   @Query("lat") String lat,
                                   @Query("long") String longitude,
                                   @Query("device_id") String device_id,
                                   @Query("device_type") String device_type);

    /**
     * Needs both the Authorization header and the code in the query; the request carries no form
     * fields, and the reply is parsed as ModelUserData like the sign-in calls.
     */
    @POST("accountActivation")
    Call<ModelUserData> accountActivation(@Header("Authorization") String auth,
                                          @Query("code") String code);

    /**
     * Plain GET with no header or parameters; its reply shares the ModelAbout type with about_app
     * and createContact.
     */
    @GET("terms")
    Call<ModelAbout> terms();

    /**
     * Same shape as terms: an unauthenticated GET parsed into ModelAbout.
     */
    @GET("about_app")
    Call<ModelAbout> about_app();

    /**
     * Unauthenticated GET with no parameters, parsed into ModelQueries.
     */
    @GET("questions")
    Call<ModelQueries> questions();

    /**
     * Sends only the Authorization header, so which account it acts on comes from the token alone.
     */
    @POST("sendActivation")
    Call<ModelUserData> sendActivation(@Header("Authorization") String auth);

    /**
     * Contact message with name, email and message in the query; the reply is parsed into
     * ModelAbout, the same type as the static text pages.
     */
    @POST("createContact")
    Call<ModelAbout> createContact(@Header("Authorization") String auth,
                                   @Query("name") String name,
                                   @Query("email") String email,
                                   @Query("message") String message);

    /**
     * Takes only the phone and no Authorization header, unlike resetPassword, which needs one.
     */
    @POST("forgetPassword")
    Call<ModelUserData> forgetPassword(@Query("phone") String phone);

    /**
     * The code travels in the query while the new password is the single form field in the body,
     * together with the Authorization header.
     */
    @FormUrlEncoded
    @POST("resetPassword")
    Call<ModelUserData> resetPassword(@Header("Authorization") String auth,
                                      @Query("code") String code,
                                      @Field("password") String password);

    /**
     * Both password values are form fields in the body; apart from the header nothing goes in the
     * query string.
     */
    @FormUrlEncoded
    @POST("changePassword")
    Call<ModelUserData> changePassword(@Header("Authorization") String auth,
                                       @Field("current_password") String current_password,
                                       @Field("password") String password);

    /**
     * Sends the device_id under the same key that signIn and both sign-up calls use.
     */
    @POST("logout")
    Call<ModelUserData> logout(@Header("Authorization") String auth,
                               @Query("device_id") String device_id);

    /**
     * Header-only request parsed into ModelUserData, the same type returned by sign-in and
     * editProfile.
     */
    @POST("myProfile")
    Call<ModelUserData> myProfile(@Header("Authorization") String auth);

    /**
     * Multipart version of editProfile: text values stay in the query and only the image is a
     * part. Because the parameter is a MultipartBody.Part, the annotation carries no part name;
     * the form-data name and filename must be set when the part is built, e.g. with
     * MultipartBody.Part.createFormData. The key distance and the end_lat/end_long pair are sent
     * only by the two editProfile methods.
     */
    @Multipart
    @POST("editProfile")
    Call<ModelUserData> editProfileWithImage(@Header("Authorization") String auth,
                                     @Query("email") String email,
                                     @Query("name") String name,
                                     @Query("address") String address,
                                     @Query("lat") String lat,
                                     @Query("long") String longitude,
                                     @Query("distance") String distance,
                                     @Query("end_lat") String endLat,
                                     @Query("end_long") String endLongitde,
                                     @Part MultipartBody.Part image);

    /**
     * Same path and fields as editProfileWithImage, with no body. Use this one when the image is
     * unchanged. "end_lat" and "end_long" are separate keys from "lat" and "long".
     */
    @POST("editProfile")
    Call<ModelUserData> editProfile(@Header("Authorization") String auth,
                                    @Query("email") String email,
                                    @Query("name") String name,
                                    @Query("address") String address,
                                    @Query("lat") String lat,
                                    @Query("long") String longitude,
                                    @Query("distance") String distance,
                                    @Query("end_lat") String endLat,
                                    @Query("end_long") String endLongitde);

    /**
     * Multipart overload of updateProduct with 13 parameters. imageDeleteIds is one query value,
     * so several ids must be joined into a single string by the caller; each element of images is
     * added as its own part and carries its own form-data name.
     */
    @Multipart
    @POST("updateProduct")
    Call<ModelAddProductColor> updateProduct(@Header("Authorization") String auth,
                                             @Query("product_id") String product_id,
                                             @Query("service_id") String service_id,
                                             @Query("name") String name,
                                             @Query("price") String price,
                                             @Query("unit") String unit,
                                             @Query("color") String color,
                                             @Query("description") String description,
                                             @Query("address") String address,
                                             @Query("lat") String lat,
                                             @Query("long") String longitude,
                                             @Query("imageDeleteIds") String imageDeleteIds,
                                             @Part List<MultipartBody.Part> images);

    /**
     * Text-only overload of updateProduct with the same keys and no images list; Java picks
     * between the two by argument count, 12 here against 13.
     */
    @POST("updateProduct")
    Call<ModelAddProductColor> updateProduct(@Header("Authorization") String auth,
                                             @Query("product_id") String product_id,
                                             @Query("service_id") String service_id,
                                             @Query("name") String name,
                                             @Query("price") String price,
                                             @Query("unit") String unit,
                                             @Query("color") String color,
                                             @Query("description") String description,
                                             @Query("address") String address,
                                             @Query("lat") String lat,
                                             @Query("long") String longitude,
                                             @Query("imageDeleteIds") String imageDeleteIds);

    /**
     * Text message to receiver_id; the multipart sendImage below posts to the same path but sends
     * no content key.
     */
    @POST("sendmessage")
    Call<ModelChat> sendmessage(@Header("Authorization") String auth,
                                @Query("receiver_id") String receiver_id,
                                @Query("content") String content);

    /**
     * Shares the sendmessage path; the image is the only part and receiver_id stays in the query,
     * and the reply is parsed into ModelChat like sendmessage.
     */
    @Multipart
    @POST("sendmessage")
    Call<ModelChat> sendImage(@Header("Authorization") String auth,
                              @Query("receiver_id") String receiver_id,
                              @Part MultipartBody.Part image);

    /**
     * Paged fetch of the exchange with seconduserid; page is a string, e.g. "1", and the reply
     * uses ModelChat like the send calls.
     */
    @POST("conversation")
    Call<ModelChat> conversation(@Header("Authorization") String auth,
                                 @Query("page") String page,
                                 @Query("seconduserid") String seconduserid);


    /**
     * Paged list parsed into ModelChats, a separate type from the single-conversation ModelChat.
     */
    @POST("chats")
    Call<ModelChats> chats(@Header("Authorization") String auth,
                           @Query("page") String page);

    /**
     * Adds a comment on profile_id; the reply type ModelComments is shared with the comment list
     * and removal.
     */
    @POST("createComment")
    Call<ModelComments> createComment(@Header("Authorization") String auth,
                                      @Query("profile_id") String profile_id,
                                      @Query("comment") String comment);

    /**
     * Paged comments for one profile_id, using the same page-as-string convention as chats.
     */
    @POST("comments")
    Call<ModelComments> comments(@Header("Authorization") String auth,
                                 @Query("profile_id") String profile_id,
                                 @Query("page") String page);

    /**
     * Removes a comment by the generic key id rather than a comment-specific key; the reply is
     * again parsed into ModelComments.
     */
    @POST("removeComment ")
    Call<ModelComments> removeComment(@Header("Authorization") String auth,
                                      @Query("id") String id);

    /**
     * Header-only request for the home data, parsed into ModelUserHome.
     */
    @POST("userhome")
    Call<ModelUserHome> userhome(@Header("Authorization") String auth);

    /**
     * Header-only list of favorites; items are added with favoriteProduct or favoriteGallery and
     * removed with removeFavorite.
     */
    @POST("favorites")
    Call<ModelMyFavourites> favorites(@Header("Authorization") String auth);

    /**
     * Unauthenticated GET for all categories, parsed into ModelCats, the same type that many
     * action calls below reuse as their reply.
     */
    @GET("categories")
    Call<ModelCats> categories();

    /**
     * Lists services for one category_id; unlike categories it is a POST with the Authorization
     * header.
     */
    @POST("services")
    Call<ModelCats> services(@Header("Authorization") String auth,
                             @Query("category_id") String category_id);

    /**
     * Marks a product as favorite; the reply is parsed into ModelCats.
     */
    @POST("favoriteProduct")
    Call<ModelCats> favoriteProduct(@Header("Authorization") String auth,
                                    @Query("product_id") String product_id);

    /**
     * Gallery counterpart of favoriteProduct, keyed by gallery_id.
     */
    @POST("favoriteGallery")
    Call<ModelCats> favoriteGallery(@Header("Authorization") String auth,
                                    @Query("gallery_id") String gallery_id);

    /**
     * Removal uses the key id, not product_id or gallery_id, so the value the caller passes comes
     * from the favorites entry rather than the product or gallery itself.
     */
    @POST("removeFavorite")
    Call<ModelCats> removeFavorite(@Header("Authorization") String auth,
                                   @Query("id") String id);

    /**
     * Fetches one gallery by gallery_id into ModelGallery.
     */
    @POST("gallery")
    Call<ModelGallery> gallery(@Header("Authorization") String auth,
                               @Query("gallery_id") String gallery_id);

    /**
     * Same product_id key as showProduct but parsed into ModelProductDetails; the two paths return
     * different model types for the same id.
     */
    @POST("product")
    Call<ModelProductDetails> product(@Header("Authorization") String auth,
                                      @Query("product_id") String product_id);

    /**
     * Product view parsed into ModelProductShowNew, the type also returned by deleteProduct and
     * deleteProductColor.
     */
    @POST("showProduct")
    Call<ModelProductShowNew> showProduct(@Header("Authorization") String auth,
                                          @Query("product_id") String product_id);

    /**
     * Supplier details keyed by supplier_id, the same key that rating uses.
     */
    @POST("supplier")
    Call<ModelProvidersDetails> supplier(@Header("Authorization") String auth,
                                         @Query("supplier_id") String supplier_id);

    /**
     * Plain variant of createOrderWithAttachment for orders without an image.
     */
    @POST("createOrder")
    Call<ModelCats> createOrder(@Header("Authorization") String auth,
                                @Query("project_id") String project_id,
                                @Query("category_id") String category_id,
                                @Query("service_id") String service_id,
                                @Query("product_name") String product_name,
                                @Query("product_quantity") String product_quantity,
                                @Query("description") String description);

    /**
     * Multipart twin of createOrder with identical query keys plus one image part, which must
     * carry its own form-data name.
     */
    @Multipart
    @POST("createOrder")
    Call<ModelCats> createOrderWithAttachment(@Header("Authorization") String auth,
                                 @Query("project_id") String project_id,
                                 @Query("category_id") String category_id,
                                 @Query("service_id") String service_id,
                                 @Query("product_name") String product_name,
                                 @Query("product_quantity") String product_quantity,
                                 @Query("description") String description,
                                 @Part MultipartBody.Part image);

    /**
     * Another user's profile by profile_id, parsed into ModelUserData like the caller's own
     * profile.
     */
    @POST("userProfile")
    Call<ModelUserData> userProfile(@Header("Authorization") String auth,
                                    @Query("profile_id") String profile_id);

    /**
     * Provider search combining a free-text search with category_id and service_id filters, parsed
     * into ModelCategoriesSearch.
     */
    @POST("searchProviders ")
    Call<ModelCategoriesSearch> searchProviders(@Header("Authorization") String auth,
                                                @Query("search") String search,
                                                @Query("category_id") String category_id,
                                                @Query("service_id") String service_id);

    /**
     * Provider-side order search with a single search term.
     */
    @POST("searchProviderOrders")
    Call<ModelSearchProviderOrders> searchProviderOrders(@Header("Authorization") String auth,
                                                         @Query("search") String search);

    /**
     * Client-side order search; same key as searchProviderOrders but a different path and reply
     * type.
     */
    @POST("searchUserOrders")
    Call<ModelSearchClientOrders> searchUserOrders(@Header("Authorization") String auth,
                                                   @Query("search") String search);

    /**
     * Fetches one cart entry by the generic key id; cartitems below lists the whole cart.
     */
    @POST("cartItem")
    Call<ModelCartItems> cartItem(@Header("Authorization") String auth,
                                  @Query("id") String id);

    /**
     * Adds quantity of product_id to the cart; product_price_id selects the priced entry, the same
     * key that deleteProductColor takes.
     */
    @POST("addcartProduct")
    Call<ModelCats> addcartProduct(@Header("Authorization") String auth,
                                   @Query("product_id") String product_id,
                                   @Query("quantity") String quantity,
                                   @Query("product_price_id") String product_price_id);

    /**
     * Same three product keys as addcartProduct plus copone_num, the key checkCopone validates.
     */
    @POST("createCartOrder")
    Call<ModelCats> createCartOrder(@Header("Authorization") String auth,
                                    @Query("product_id") String product_id,
                                    @Query("quantity") String quantity,
                                    @Query("product_price_id") String product_price_id,
                                    @Query("copone_num") String copone);

    /**
     * Rates supplier_id with rate sent as text, e.g. "4".
     */
    @POST("rating")
    Call<ModelRating> rating(@Header("Authorization") String auth,
                             @Query("supplier_id") String supplier_id,
                             @Query("rate") String rate);

    /**
     * Deletes one notification by id and parses the reply into ModelNotifications, the same type
     * as the list.
     */
    @POST("deleteNotification ")
    Call<ModelNotifications> deleteNotification(@Header("Authorization") String auth,
                                                @Query("id") String id);

    /**
     * Header-only balance request parsed into ModelBallance.
     */
    @POST("myBalance")
    Call<ModelBallance> myBalance(@Header("Authorization") String auth);

    /**
     * One of the few GET calls that also sends the Authorization header; type and page narrow the
     * paged balance entries.
     */
    @GET("myBalanceDetails")
    Call<ModelBalanceCalculations> myBalanceDetails(@Header("Authorization") String auth,
                                                    @Query("type") String type,
                                                    @Query("page") String page);

    /**
     * Transfer with an image part; argument order here is bank_name before user_name, the reverse
     * of sendRetransferRequest, so copying a call between the two swaps the values.
     */
    @Multipart
    @POST("sendTransfer")
    Call<ModelBallance> sendTransfer(@Header("Authorization") String auth,
                                     @Query("bank_name") String bank_name,
                                     @Query("user_name") String user_name,
                                     @Query("bank_num") String bank_num,
                                     @Query("amount") String amount,
                                     @Part MultipartBody.Part image);

    /**
     * Same four keys as sendTransfer but with user_name first and no image, so it needs no
     * multipart body.
     */
    @POST("sendRetransferRequest")
    Call<ModelBallance> sendRetransferRequest(@Header("Authorization") String auth,
                                              @Query("user_name") String user_name,
                                              @Query("bank_name") String bank_name,
                                              @Query("bank_num") String bank_num,
                                              @Query("amount") String amount);

    /**
     * User search uses the key text, unlike the other searches which use search.
     */
    @POST("searchUsers")
    Call<ModelUsersSearch> searchUsers(@Header("Authorization") String auth,
                                       @Query("text") String text);

    /**
     * Moves amount to to_id with a reason; the reply is parsed into ModelUsersSearch, the type
     * searchUsers returns.
     */
    @POST("ConvertAmountToUserWallet")
    Call<ModelUsersSearch> ConvertAmountToUserWallet(@Header("Authorization") String auth,
                                                     @Query("to_id") String to_id,
                                                     @Query("amount") String amount,
                                                     @Query("reason") String reason);

    /**
     * servicesIds is one query value, so several ids must be joined into one string by the caller.
     */
    @POST("addUserService")
    Call<ModelVisitRequest> addUserService(@Header("Authorization") String auth,
                                           @Query("servicesIds") String servicesIds);

    /**
     * Location keys here are lat and lng, not the lat/long pair used by sign-up, products and
     * projects.
     */
    @POST("newVisit")
    Call<ModelVisitRequest> newVisit(@Header("Authorization") String auth,
                                     @Query("name") String name,
                                     @Query("phone") String phone,
                                     @Query("address") String address,
                                     @Query("lat") String lat,
                                     @Query("lng") String lng);

    /**
     * Reports reported_id with a free-text reason; the reply shares ModelVisitRequest with
     * newVisit.
     */
    @POST("reportProvider")
    Call<ModelVisitRequest> reportProvider(@Header("Authorization") String auth,
                                           @Query("reported_id") String reported_id,
                                           @Query("reason") String reason);

    /**
     * Paged notifications list; deleteNotification removes single entries.
     */
    @POST("get_notifications")
    Call<ModelNotifications> get_notifications(@Header("Authorization") String auth,
                                               @Query("page") String page);

    /**
     * Sends only product_id, with no quantity or price entry, unlike addcartProduct.
     */
    @POST("addRemoveCartProduct")
    Call<ModelCats> addRemoveCartProduct(@Header("Authorization") String auth,
                                         @Query("product_id") String product_id);

    /**
     * Whole cart for the token's account, parsed into the same ModelCartItems as cartItem.
     */
    @POST("cartitems")
    Call<ModelCartItems> cartitems(@Header("Authorization") String auth);

    /**
     * Removes one cart entry by id; the reply is parsed into ModelCats.
     */
    @POST("removeCartItem")
    Call<ModelCats> removeCartItem(@Header("Authorization") String auth,
                                   @Query("id") String id);

    /**
     * Deletes by product_id and returns ModelProductShowNew, the same type as showProduct.
     */
    @POST("deleteProduct")
    Call<ModelProductShowNew> deleteProduct(@Header("Authorization") String auth,
                                            @Query("product_id") String product_id);

    /**
     * The four provider order lists send only the header, differ only by path, and all parse into
     * ModelIncomingOrders.
     */
    @POST("providerFinishedOrders")
    Call<ModelIncomingOrders> providerFinishedOrders(@Header("Authorization") String auth);

    /**
     * Open orders, same shape as providerFinishedOrders.
     */
    @POST("providerOpenOrders")
    Call<ModelIncomingOrders> providerOpenOrders(@Header("Authorization") String auth);

    /**
     * In-progress orders, same shape as providerFinishedOrders.
     */
    @POST("providerInprogressOrders")
    Call<ModelIncomingOrders> providerInprogressOrders(@Header("Authorization") String auth);

    /**
     * Incoming orders, same shape as providerFinishedOrders.
     */
    @POST("providerIncomingOrders")
    Call<ModelIncomingOrders> providerIncomingOrders(@Header("Authorization") String auth);

    /**
     * Header-only list of deals parsed into ModelOrders, unlike the single deal below.
     */
    @POST("providerDeals")
    Call<ModelOrders> providerDeals(@Header("Authorization") String auth);

    /**
     * One deal selected by client_id, parsed into ModelProviderDeal.
     */
    @POST("providerDeal")
    Call<ModelProviderDeal> providerDeal(@Header("Authorization") String auth,
                                         @Query("client_id") String client_id);

    /**
     * Header-only list of the provider's products, parsed into ModelMyProducts.
     */
    @POST("providerServicesProducts")
    Call<ModelMyProducts> providerServicesProducts(@Header("Authorization") String auth);

    /**
     * Acts on order_id with orderaction passed through as text; the reply shares ModelOrderDetails
     * with providerOrder and ProviderapplyBid.
     */
    @POST("providerAgreeOrder")
    Call<ModelOrderDetails> providerAgreeOrder(@Header("Authorization") String auth,
                                               @Query("order_id") String order_id,
                                               @Query("orderaction") String orderaction);

    /**
     * Order details by order_id.
     */
    @POST("providerOrder")
    Call<ModelOrderDetails> providerOrder(@Header("Authorization") String auth,
                                          @Query("order_id") String order_id);

    /**
     * Multipart product creation; annotation order does not matter to Retrofit. Its parameter
     * order puts description and color after the location, unlike updateProduct, so the same
     * values land in different positions between the two.
     */
    @POST("createProduct")
    @Multipart
    Call<ModelAddProduct> createProduct(@Header("Authorization") String auth,
                                        @Query("service_id") String service_id,
                                        @Query("name") String name,
                                        @Query("price") String price,
                                        @Query("unit") String unit,
                                        @Query("address") String address,
                                        @Query("lat") String lat,
                                        @Query("long") String longitude,
                                        @Query("description") String description,
                                        @Query("color") String color,
                                        @Part List<MultipartBody.Part> images);

    /**
     * Adds a colour entry with its own price and image parts to product_id.
     */
    @POST("addProductColor")
    @Multipart
    Call<ModelAddProductColor> addProductColor(@Header("Authorization") String auth,
                                               @Query("product_id") String product_id,
                                               @Query("color") String color,
                                               @Query("price") String price,
                                               @Part List<MultipartBody.Part> images);

    /**
     * Opens a consultation with a title and optional copone_num, parsed into ModelNewConsulation.
     */
    @POST("newConsult")
    Call<ModelNewConsulation> newConsult(@Header("Authorization") String auth,
                                         @Query("title") String title,
                                         @Query("copone_num") String copone);

    /**
     * Header-only request whose reply is parsed into ModelBallance, the balance type.
     */
    @POST("newConsultData")
    Call<ModelBallance> newConsultData(@Header("Authorization") String auth);

    /**
     * Method name uses underscores while the path keeps hyphens; messages are paged per room_id.
     */
    @POST("room-messages")
    Call<ModelChatAllMessages> room_messages(@Header("Authorization") String auth,
                                             @Query("room_id") String room_id,
                                             @Query("page") String page);

    /**
     * Paged list of consultation rooms parsed into ModelChatRooms.
     */
    @POST("my-consults")
    Call<ModelChatRooms> my_consults(@Header("Authorization") String auth,
                                     @Query("page") String page);

    /**
     * Text overload of send_message: the message goes in the query next to room_id and type.
     */
    @POST("send-message")
    Call<ModelSendMessageResponse> send_message(@Header("Authorization") String auth,
                                                @Query("room_id") String room_id,
                                                @Query("type") String type,
                                                @Query("message") String message);

    /**
     * Multipart overload on the same path; mp replaces message and needs its own form-data name,
     * while type still goes in the query.
     */
    @POST("send-message")
    @Multipart
    Call<ModelSendMessageResponse> send_message(@Header("Authorization") String auth,
                                                @Query("room_id") String room_id,
                                                @Query("type") String type,
                                                @Part MultipartBody.Part mp);

    /**
     * Header-only list of projects parsed into ModelClientProjects.
     */
    @POST("projects")
    Call<ModelClientProjects> projects(@Header("Authorization") String auth);

    /**
     * Deals share the ModelClientProjects reply type with projects.
     */
    @POST("userDeals")
    Call<ModelClientProjects> userDeals(@Header("Authorization") String auth);

    /**
     * The three user order lists send only the header, differ only by path, and parse into
     * ModelClientOrders.
     */
    @POST("userInprogressOrders")
    Call<ModelClientOrders> userInprogressOrders(@Header("Authorization") String auth);

    /**
     * Finished orders, same shape as userInprogressOrders.
     */
    @POST("userFinishedOrders")
    Call<ModelClientOrders> userFinishedOrders(@Header("Authorization") String auth);

    /**
     * Incoming orders, same shape as userInprogressOrders.
     */
    @POST("userIncomingOrders")
    Call<ModelClientOrders> userIncomingOrders(@Header("Authorization") String auth);

    /**
     * A single deal is selected by project_id, not a deal id.
     */
    @POST("userDeal")
    Call<ModelClientDeal> userDeal(@Header("Authorization") String auth,
                                   @Query("project_id") String project_id);

    /**
     * Order details by order_id, parsed into ModelProjectOrderDetails.
     */
    @POST("userOrder")
    Call<ModelProjectOrderDetails> userOrder(@Header("Authorization") String auth,
                                             @Query("order_id") String order_id);

    /**
     * One project by project_id, parsed into ModelProject.
     */
    @POST("project")
    Call<ModelProject> project(@Header("Authorization") String auth,
                               @Query("project_id") String project_id);

    /**
     * Checks copone_num against section_type, provider_id and total, all as text, e.g. total
     * "150"; the reply is parsed into ModelBaseString.
     */
    @POST("checkCopone")
    Call<ModelBaseString> checkCopone(@Header("Authorization") String auth,
                                      @Query("copone_num") String copone_num,
                                      @Query("section_type") String section_type,
                                      @Query("provider_id") String provider_id,
                                      @Query("total") String total);

    /**
     * Orders of one project_id, parsed into ModelProjectOrders.
     */
    @POST("projectOrders")
    Call<ModelProjectOrders> projectOrders(@Header("Authorization") String auth,
                                           @Query("project_id") String project_id);

    /**
     * Bid on order_id with price and description; the reply shares ModelOrderDetails with
     * providerAgreeOrder.
     */
    @POST("ProviderapplyBid")
    Call<ModelOrderDetails> ProviderapplyBid(@Header("Authorization") String auth,
                                             @Query("order_id") String order_id,
                                             @Query("price") String price,
                                             @Query("description") String description
    );

    /**
     * Header-only request parsed into ModelWorkSteps.
     */
    @POST("workStages")
    Call<ModelWorkSteps> workStages(@Header("Authorization") String auth);

    /**
     * Multipart overload with 6 parameters; like updateProduct, imageDeleteIds is one joined
     * string and new images are separate named parts.
     */
    @Multipart
    @POST("updateProductColor")
    Call<ModelAddProductColor> updateProductColor(@Header("Authorization") String auth,
                                                  @Query("product_color_id") String product_color_id,
                                                  @Query("color") String color,
                                                  @Query("price") String price,
                                                  @Query("imageDeleteIds") String imageDeleteIds,
                                                  @Part List<MultipartBody.Part> images);

    /**
     * Text-only overload chosen by its 5 arguments when no images are added.
     */
    @POST("updateProductColor")
    Call<ModelAddProductColor> updateProductColor(@Header("Authorization") String auth,
                                                  @Query("product_color_id") String product_color_id,
                                                  @Query("color") String color,
                                                  @Query("price") String price,
                                                  @Query("imageDeleteIds") String imageDeleteIds);

    /**
     * Deletes a colour entry by product_price_id, while updateProductColor names the same entry
     * product_color_id.
     */
    @POST("deleteProductColor")
    Call<ModelProductShowNew> deleteProductColor(@Header("Authorization") String auth,
                                                 @Query("product_price_id") String product_price_id);

    /**
     * Text-only project update; removals go under deleteIds, not imageDeleteIds as in the product
     * calls.
     */
    @POST("updateProject")
    Call<ModelCats> updateProject(@Header("Authorization") String auth,
                                  @Query("project_id") String project_id,
                                  @Query("name") String name,
                                  @Query("start_date") String start_date,
                                  @Query("end_date") String end_date,
                                  @Query("budget") String budget,
                                  @Query("address") String address,
                                  @Query("lat") String lat,
                                  @Query("long") String longitude,
                                  @Query("description") String description,
                                  @Query("deleteIds") String deleteIds);

    /**
     * Multipart project update with the same eleven query keys plus a list of image parts.
     */
    @POST("updateProject")
    @Multipart
    Call<ModelCats> updateProjectWithImages(@Header("Authorization") String auth,
                                   @Query("project_id") String project_id,
                                   @Query("name") String name,
                                   @Query("start_date") String start_date,
                                   @Query("end_date") String end_date,
                                   @Query("budget") String budget,
                                   @Query("address") String address,
                                   @Query("lat") String lat,
                                   @Query("long") String longitude,
                                   @Query("description") String description,
                                   @Query("deleteIds") String deleteIds,
                                   @Part List<MultipartBody.Part> image);

    /**
     * Accepts bid_id; the reply shares ModelViewBid with viewBid.
     */
    @POST("agreeBid")
    Call<ModelViewBid> agreeBid(@Header("Authorization") String auth,
                                @Query("bid_id") String bid_id);

    /**
     * Reads one bid by bid_id.
     */
    @POST("viewBid")
    Call<ModelViewBid> viewBid(@Header("Authorization") String auth,
                               @Query("bid_id") String bid_id);

    /**
     * Project creation is multipart only; with an empty images list no file parts are added, but
     * the request is still sent as multipart.
     */
    @POST("createProject")
    @Multipart
    Call<ModelCats> createProject(@Header("Authorization") String auth,
                                  @Query("name") String name,
                                  @Query("start_date") String start_date,
                                  @Query("end_date") String end_date,
                                  @Query("budget") String budget,
                                  @Query("address") String address,
                                  @Query("lat") String lat,
                                  @Query("long") String longitude,
                                  @Query("description") String description,
                                  @Part List<MultipartBody.Part> images);

    /**
     * Multipart deal order; paid and stay are separate text values, and nothing here checks them
     * against product_price. The part needs its own form-data name.
     */
    @POST("addDealOrder")
    @Multipart
    Call<ModelCats> addDealOrderWithAttachment(@Header("Authorization") String auth,
                                  @Query("project_id") String project_id,
                                  @Query("deal_id") String deal_id,
                                  @Query("provider_name") String provider_name,
                                  @Query("product_name") String product_name,
                                  @Query("product_quantity") String product_quantity,
                                  @Query("product_price") String product_price,
                                  @Query("paid") String paid,
                                  @Query("stay") String stay,
                                  @Query("description") String description,
                                  @Part MultipartBody.Part part);

    /**
     * Plain twin of addDealOrderWithAttachment with the same nine query keys.
     */
    @POST("addDealOrder")
    Call<ModelCats> addDealOrder(@Header("Authorization") String auth,
                                 @Query("project_id") String project_id,
                                 @Query("deal_id") String deal_id,
                                 @Query("provider_name") String provider_name,
                                 @Query("product_name") String product_name,
                                 @Query("product_quantity") String product_quantity,
                                 @Query("product_price") String product_price,
                                 @Query("paid") String paid,
                                 @Query("stay") String stay,
                                 @Query("description") String description);

    /**
     * Update keyed by order_id that adds status and drops project_id and provider_name compared
     * with addDealOrder.
     */
    @POST("updateDealOrder")
    @Multipart
    Call<ModelCats> updateDealOrderWithAttachment(@Header("Authorization") String auth,
                                     @Query("order_id") String order_id,
                                     @Query("deal_id") String deal_id,
                                     @Query("product_name") String product_name,
                                     @Query("product_quantity") String product_quantity,
                                     @Query("product_price") String product_price,
                                     @Query("paid") String paid,
                                     @Query("stay") String stay,
                                     @Query("description") String description,
                                     @Query("status") String status,
                                     @Part MultipartBody.Part file);

    /**
     * Plain variant of updateDealOrderWithAttachment.
     */
    @POST("updateDealOrder")
    Call<ModelCats> updateDealOrder(@Header("Authorization") String auth,
                                    @Query("order_id") String order_id,
                                    @Query("deal_id") String deal_id,
                                    @Query("product_name") String product_name,
                                    @Query("product_quantity") String product_quantity,
                                    @Query("product_price") String product_price,
                                    @Query("paid") String paid,
                                    @Query("stay") String stay,
                                    @Query("description") String description,
                                    @Query("status") String status);

    /**
     * Office variant of addDealOrderWithAttachment: client_id takes the place of project_id and
     * provider_name, and the other keys match.
     */
    @POST("addOfficeDealOrder")
    @Multipart
    Call<ModelCats> addOfficeDealOrderWithAttachment(@Header("Authorization") String auth,
                                        @Query("client_id") String client_id,
                                        @Query("deal_id") String deal_id,
                                        @Query("product_name") String product_name,
                                        @Query("product_quantity") String product_quantity,
                                        @Query("product_price") String product_price,
                                        @Query("paid") String paid,
                                        @Query("stay") String stay,
                                        @Query("description") String description,
                                        @Part MultipartBody.Part part);

    /**
     * Plain variant of addOfficeDealOrderWithAttachment.
     */
    @POST("addOfficeDealOrder")
    Call<ModelCats> addOfficeDealOrder(@Header("Authorization") String auth,
                                       @Query("client_id") String client_id,
                                       @Query("deal_id") String deal_id,
                                       @Query("product_name") String product_name,
                                       @Query("product_quantity") String product_quantity,
                                       @Query("product_price") String product_price,
                                       @Query("paid") String paid,
                                       @Query("stay") String stay,
                                       @Query("description") String description);

    /**
     * Same keys as updateDealOrderWithAttachment, on the office path. The part must be non-null.
     */
    @POST("updateOfficeDealOrder")
    @Multipart
    Call<ModelCats> updateOfficeDealOrderWithAttachment(@Header("Authorization") String auth,
                                           @Query("order_id") String order_id,
                                           @Query("deal_id") String deal_id,
                                           @Query("product_name") String product_name,
                                           @Query("product_quantity") String product_quantity,
                                           @Query("product_price") String product_price,
                                           @Query("paid") String paid,
                                           @Query("stay") String stay,
                                           @Query("description") String description,
                                           @Query("status") String status,
                                           @Part MultipartBody.Part package_img);

    /**
     * Plain variant of updateOfficeDealOrderWithAttachment.
     */
    @POST("updateOfficeDealOrder")
    Call<ModelCats> updateOfficeDealOrder(@Header("Authorization") String auth,
                                          @Query("order_id") String order_id,
                                          @Query("deal_id") String deal_id,
                                          @Query("product_name") String product_name,
                                          @Query("product_quantity") String product_quantity,
                                          @Query("product_price") String product_price,
                                          @Query("paid") String paid,
                                          @Query("stay") String stay,
                                          @Query("description") String description,
                                          @Query("status") String status);

    /**
     * Paged supplier list for a category_id and service_id, with filter passed through as text;
     * the reply is parsed into ModelGetData.
     */
    @POST("categoryServiceSuppliers")
    Call<ModelGetData> categoryServiceSuppliers(@Header("Authorization") String auth,
                                                @Query("category_id") String category_id,
                                                @Query("service_id") String service_id,
                                                @Query("page") String page,
                                                @Query("filter") String filter
    );


}
