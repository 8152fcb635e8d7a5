/*
 * Plays a splash sequence and then opens MainView. A sound plays one second in, while the splash
 * image fades in and then back out. initControls schedules the sound and calls setSplashImage; the
 * fade-in's end listener starts the fade-out, and the fade-out's end listener calls the supplied
 * listener, which moves on to MainView. Back presses are ignored, so the sequence cannot be left
 * partway through.
 */
package com.calsatra.bis.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.calsatra.bis.R;
import com.calsatra.bis.tool.Util;

public class SplashView extends Activity {

    /** 컨텍스트 */
    private Context mContext = null ;

    /** 애니메이션 리스너 */
    public static interface AnimationListener {
        public void didFinished() ;
    }

    /** 애니메이션 리스너 */
    public AnimationListener mListener = null ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 컨텍스트 설정
        mContext = this ;

        // 타이틀 숨김 처리
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_splash_view);


        // 초기화
        initControls();
    }

    /**
     * Left empty so that Back does nothing on this screen.
     */
    @Override
    public void onBackPressed() {

        /* 무반응 */

    }

    /** 화면 초기화 */
    private void initControls() {

        // 1초 후 실행
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Posted on a Handler made on the main thread, so it runs there 1000 ms after
                // creation, the same moment the fade-in begins.
                Util.playSound(mContext, R.raw.ci);
            }
        }, 1000);

        // 메인 이미지 적용
        setSplashImage(R.id.image_main, R.drawable.splash1, 2000, 1000, new AnimationListener() {

            @Override
            public void didFinished() {
                goToMainView();
            }
        });
    }

    /** 스플레시 이미지 추가 */
    private void setSplashImage(int resId, final int imageId, final long delay, long startOffset, final AnimationListener listener) {

        // 이미지 객체 가져옴
        final ImageView image = findViewById(resId) ;
        // When the id is missing, nothing animates and the listener never fires, so the screen
        // stays on the splash.
        if ( image != null ) {

            // 애니메이션 효과 설정
            final Animation animation = new AlphaAnimation(0, 1) ;

            // 애니메이션 시간 설정
            animation.setStartOffset(startOffset);
            // delay is split evenly between the two fades through integer division; an odd value
            // such as 2001 gives 1000 ms to each.
            animation.setDuration(delay/2);
            // 애니메이션 리스너 설정
            animation.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {}

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // 애니메이션 효과 설정
                    Animation animationFade = new AlphaAnimation(1, 0) ;

                    // 애니메이션 시간 설정
                    animationFade.setDuration(delay/2);
                    // 애니메이션 리스너 설정
                    animationFade.setAnimationListener(new Animation.AnimationListener() {

                        @Override
                        public void onAnimationStart(Animation animation) {}

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // 이미지 비활성화 처리
                            image.setVisibility(View.INVISIBLE);

                            // 애니메이션 종료 처리
                            if ( listener != null ) {
                                listener.didFinished() ;
                            }
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {}
                    });

                    // 애니메이션 효과 적용
                    image.startAnimation(animationFade);
                }
            });

            // 리소스 아이디 설정
            image.setImageResource(imageId);

            // 애니메이션 효과 적용
            image.startAnimation(animation);

            // 이미지 활성화 처리
            image.setVisibility(View.VISIBLE);

        }

    }

    /** 메인 화면 이동 */
    private void goToMainView() {
        // MainView is started from this activity's own context once the fade-out listener fires.
        Intent intent = new Intent(SplashView.this, MainView.class);
        startActivity(intent);
    }
}
