/*
 * Each public request method builds a member path from mbasId and a fixed suffix and passes it to
 * one of three private fetchers, which share one flow: log the path, GET it with the token through
 * the generic API, parse the body with gson into its list model, run every listed file through
 * addIfMissing, then call the listener. An empty pending list reports the list as downloaded;
 * otherwise the list and its pending files go out together. A parse or walk error, or a transport
 * failure, ends in onFailed.
 */
package com.dallaza.mbr_android.controller.api;

import android.content.Context;

import com.google.gson.GsonBuilder;
import com.dallaza.mbr_android.model.downloader.DownloadBookletList;
import com.dallaza.mbr_android.model.downloader.DownloadCardList;
import com.dallaza.mbr_android.model.downloader.DownloadFile;
import com.dallaza.mbr_android.model.downloader.DownloadProviderList;
import com.dallaza.mbr_android.model.retrofit.ApiManager;
import com.dallaza.mbr_android.utilities.FileUtil;
import com.dallaza.mbr_android.utilities.Logger;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Fetches the lists of booklets, card designs and providers a member needs on the device. Each
 * listed file whose name and checksum are not found locally is returned as a pending download.
 * Paths are relative to the generic API; the Sfa variants use sfa/member/.
 */
public class RequestFilesController extends ApiController {

    private static final String TAG = "RequestFilesController";
    /**
     * MEMBER and SFA_MEMBER end with a slash and each suffix starts with one, so mbasId sits
     * between them: mbasId 123 gives member/123/booklets or sfa/member/123/booklets.
     */
    private static final String MEMBER = "member/";
    private static final String SFA_MEMBER = "sfa/member/";
    private static final String BOOKLETS = "/booklets";
    private static final String CARDS = "/cards";
    private static final String PROVIDERS = "/providers";

    /**
     * Built from the constructor's context and used only by addIfMissing to check the device copy
     * of each listed file.
     */
    private final FileUtil fileUtil;

    public RequestFilesController(Context context) {
        apiManager = new ApiManager();
        gson = new GsonBuilder().create();
        fileUtil = new FileUtil(context);
    }

    public interface BookletsListener {
        void onBookletsDownloaded(DownloadBookletList downloadBookletList);
        void onPendingDownload(DownloadBookletList downloadBookletList, ArrayList<DownloadFile> pendingDownloads);
        void onFailed();
    }

    public interface CardsListener {
        void onCardsDownloaded(DownloadCardList downloadCardList);
        void onPendingDownload(DownloadCardList downloadCardList, ArrayList<DownloadFile> pendingDownloads);
        void onFailed();
    }

    public interface ProvidersListener {
        void onProvidersDownloaded(DownloadProviderList downloadProviderList);
        void onPendingDownload(DownloadProviderList downloadProviderList, ArrayList<DownloadFile> pendingDownloads);
        void onFailed();
    }

    /**
     * mbasId is concatenated into the path as given, with no encoding.
     */
    public void requestBookletsMfa(String mbasId, String token, BookletsListener listener) {
        requestBooklets(MEMBER + mbasId + BOOKLETS, token, listener);
    }

    public void requestBookletsSfa(String mbasId, String token, BookletsListener listener) {
        requestBooklets(SFA_MEMBER + mbasId + BOOKLETS, token, listener);
    }

    public void requestCardMfa(String mbasId, String token, CardsListener listener) {
        requestCards(MEMBER + mbasId + CARDS, token, listener);
    }

    public void requestCardSfa(String mbasId, String token, CardsListener listener) {
        requestCards(SFA_MEMBER + mbasId + CARDS, token, listener);
    }

    public void requestProvidersMfa(String mbasId, String token, ProvidersListener listener) {
        requestProviders(MEMBER + mbasId + PROVIDERS, token, listener);
    }

    public void requestProvidersSfa(String mbasId, String token, ProvidersListener listener) {
        requestProviders(SFA_MEMBER + mbasId + PROVIDERS, token, listener);
    }

    /**
     * Body: {"files":[{"filename","language","checksum","url"}]}.
     */
    private void requestBooklets(String url, String token, BookletsListener listener) {
        Logger.e(TAG, url);
        apiManager.getGenericApi().get(url, token).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                printApiResponse(TAG, response.body(), response.code());
                try {
                    // For a non-2xx answer Retrofit leaves body() null, so gson returns null and
                    // the loop below throws a NullPointerException, which the catch turns into
                    // onFailed; a body without a files array fails the same way.
                    DownloadBookletList list = gson.fromJson(response.body(), DownloadBookletList.class);
                    ArrayList<DownloadFile> pending = new ArrayList<>();
                    for (DownloadBookletList.Booklet booklet : list.getFiles()) {
                        addIfMissing(pending, booklet.getFilename(), booklet.getChecksum(), booklet.getUrl());
                    }
                    // Both branches hand over the whole parsed list, so the caller keeps it even
                    // while files are still pending.
                    if (pending.isEmpty()) {
                        listener.onBookletsDownloaded(list);
                    } else {
                        listener.onPendingDownload(list, pending);
                    }
                } catch (Exception e) {
                    // Exceptions thrown by the listener calls inside the try also land here, so a
                    // listener that throws then also gets onFailed.
                    Logger.e(TAG, e.toString());
                    listener.onFailed();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                printFailureResponse(TAG, call, t);
                listener.onFailed();
            }
        });
    }

    /**
     * Body: {"cards":[{"backgroundImage","backgroundImageChecksum","backgroundImageUrl","isCustomCard"}],
     * "logo":{"clientLogo","clientLogoChecksum","clientLogoUrl"}}.
     */
    private void requestCards(String url, String token, CardsListener listener) {
        Logger.e(TAG, url);
        apiManager.getGenericApi().get(url, token).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                printApiResponse(TAG, response.body(), response.code());
                try {
                    DownloadCardList list = gson.fromJson(response.body(), DownloadCardList.class);
                    ArrayList<DownloadFile> pending = new ArrayList<>();
                    for (DownloadCardList.Card card : list.getCards()) {
                        addIfMissing(pending, card.getBackgroundImage(), card.getBackgroundImageChecksum(),
                                card.getBackgroundImageUrl());
                    }
                    // The logo is checked after the cards and joins the same pending list; a body
                    // without a logo object throws here and fails the whole call even when every
                    // card parsed.
                    addIfMissing(pending, list.getLogo().getClientLogo(), list.getLogo().getClientLogoChecksum(),
                            list.getLogo().getClientLogoUrl());
                    if (pending.isEmpty()) {
                        listener.onCardsDownloaded(list);
                    } else {
                        listener.onPendingDownload(list, pending);
                    }
                } catch (Exception e) {
                    Logger.e(TAG, e.toString());
                    listener.onFailed();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                printFailureResponse(TAG, call, t);
                listener.onFailed();
            }
        });
    }

    /**
     * Body: {"providers":[{"providerLogo","providerChecksum","providerLogoUrl",...}],"didHotline","didEmail"}.
     */
    private void requestProviders(String url, String token, ProvidersListener listener) {
        Logger.e(TAG, url);
        apiManager.getGenericApi().get(url, token).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                printApiResponse(TAG, response.body(), response.code());
                try {
                    DownloadProviderList list = gson.fromJson(response.body(), DownloadProviderList.class);
                    ArrayList<DownloadFile> pending = new ArrayList<>();
                    // Only each provider's logo is checked; the other provider fields, didHotline
                    // and didEmail play no part in choosing the callback.
                    for (DownloadProviderList.Provider provider : list.getProviders()) {
                        addIfMissing(pending, provider.getProviderLogo(), provider.getProviderChecksum(),
                                provider.getProviderLogoUrl());
                    }
                    if (pending.isEmpty()) {
                        listener.onProvidersDownloaded(list);
                    } else {
                        listener.onPendingDownload(list, pending);
                    }
                } catch (Exception e) {
                    Logger.e(TAG, e.toString());
                    listener.onFailed();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                printFailureResponse(TAG, call, t);
                listener.onFailed();
            }
        });
    }

    /**
     * Adds a DownloadFile only when fileUtil.fileNotExist returns true for this name and checksum;
     * entries are not de-duplicated, so a missing background named by two cards is queued twice.
     */
    private void addIfMissing(ArrayList<DownloadFile> pending, String fileName, String checksum, String url) {
        if (fileUtil.fileNotExist(fileName, checksum)) {
            pending.add(new DownloadFile(fileName, checksum, url));
        }
    }
}
