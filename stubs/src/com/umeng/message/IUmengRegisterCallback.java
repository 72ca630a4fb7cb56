// Stand-in for the Umeng push, share and analytics services, which no registry serves: written from the app's callers.
package com.umeng.message;

public interface IUmengRegisterCallback {
    void onSuccess(String deviceToken);

    void onFailure(String code, String description);
}
