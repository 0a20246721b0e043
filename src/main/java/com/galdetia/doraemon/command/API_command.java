package com.galdetia.doraemon.command;

import com.galdetia.doraemon.data.BaseResponse;
import com.galdetia.doraemon.data.request.PnIdRequest;
import com.galdetia.doraemon.data.response.BannerPictureResponse;
import com.galdetia.doraemon.data.response.course.BaseSettingResponse;
import com.galdetia.doraemon.data.response.course.HomeResponse;
import com.galdetia.doraemon.data.response.cover.CoverRemindResponse;
import com.galdetia.doraemon.data.response.gift.GiftPopupReadResponse;
import com.galdetia.doraemon.data.response.gift.GiftPopupResponse;
import com.galdetia.doraemon.data.response.my.PassCardInfoResponse;
import com.galdetia.doraemon.data.response.population.StoreNotice;
import com.galdetia.doraemon.data.response.population.StorePopulation;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;

/**
 * The API calls, relative to ApiClient's base URL.
 */
public interface API_command {

    /**
     * Company settings: pass-card modules, gift box, custom links, ad and shortcuts.
     */
    @GET("api/{companyId}/setting/base")
    Call<BaseSettingResponse> BaseSettingImmediate(@Path("companyId") String companyId);

    /**
     * Current occupancy of each store that has the capacity feature.
     */
    @GET("api/{companyId}/stores/population")
    Call<ArrayList<StorePopulation>> CheckCurrentPopulation(@Path("companyId") String companyId);

    /**
     * Home summary of the logged-in user.
     */
    @GET("api/{companyId}/home")
    Call<HomeResponse> HomeAfterLogin(@Path("companyId") String companyId);

    @GET("api/{companyId}/members/{memberId}/passcards")
    Call<PassCardInfoResponse> PassCardInfo(@Path("companyId") String companyId, @Path("memberId") String memberId);

    /**
     * Admission notice shown before entering a store.
     */
    @GET("api/{companyId}/stores/notice")
    Call<StoreNotice> CheckStoreNotice(@Path("companyId") String companyId);

    /**
     * Sends the device's push id.
     */
    @PUT("api/{companyId}/user/pnid")
    Call<BaseResponse> UserInfoPnId(@Path("companyId") String companyId, @Body PnIdRequest body);

    @GET("api/{companyId}/banners")
    Call<BannerPictureResponse> BannerPicture(@Path("companyId") String companyId);

    /**
     * The gift popup to show, if any.
     */
    @GET("api/{companyId}/gift/popup")
    Call<GiftPopupResponse> GiftPopup(@Path("companyId") String companyId);

    /**
     * Marks the gift popup as read.
     */
    @POST("api/{companyId}/gift/popup/read")
    Call<GiftPopupReadResponse> GiftPopupRead(@Path("companyId") String companyId);

    @GET("api/{companyId}/members/{memberId}/cover/remind")
    Call<CoverRemindResponse> CheckCoverRemind(@Path("companyId") String companyId, @Path("memberId") String memberId);
}
