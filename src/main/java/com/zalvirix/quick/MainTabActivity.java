/*
 * Tab container activity: it takes the TabHost from its layout and loads a banner ad request, with
 * the emulator and one fixed device marked as test devices.
 */
package com.zalvirix.quick;

import android.app.TabActivity;
import android.os.Bundle;
import android.widget.TabHost;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class MainTabActivity extends TabActivity {
    private TabHost mTabHost;
    private AdView adView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_tab);

        mTabHost = getTabHost();

        initAdMob();

    }

    public void initAdMob(){
        // The layout must hold an AdView with this id; otherwise adView is null when loadAd is
        // called.
        adView = findViewById(android.R.id.addToDictionary);
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)       // 테스트 기기로 설정
                .addTestDevice("4C91F5642360E1B864051AA2D48D8B61")
                .build();

        // 광고 요청
        adView.loadAd(adRequest);

    }
}
