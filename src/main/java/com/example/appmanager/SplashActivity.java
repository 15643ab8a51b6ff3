/*
 * Full-screen splash screen that resets the AppChanged preference, plays a Lottie loading
 * animation and runs ReloadApp.reloadData in the background. The result reaches the listener held
 * by task. True opens AppManagerActivity and finishes the splash. False leaves the splash open
 * with a toast asking for a restart.
 */
package com.example.appmanager;

import android.animation.Animator;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;
import android.widget.Toast;

import com.airbnb.lottie.LottieAnimationView;
import com.example.appmanager.connection.ConnectionDetector;
import com.example.appmanager.util.ReloadApp;

public class SplashActivity extends AppCompatActivity {
    SharedPreferences preferences;
    ConnectionDetector cd;
    LottieAnimationView animationView;
    Context mContext;
    /**
     * Created with the activity instance. An AsyncTask can be executed only once, so this instance
     * must not be started a second time.
     */
    AsyncConnectTask task = new AsyncConnectTask(SplashActivity.this, new SplashActivity.MyInterface() {
        @Override
        public void myMethod(boolean _isLoaded) {
            if (_isLoaded) {
                Intent i = new Intent(getApplicationContext(), AppManagerActivity.class);
                // startActivity keyword used to start Activity
                startActivity(i);
                finish();

            } else {
                Toast.makeText(SplashActivity.this, "Please restart the app!", Toast.LENGTH_LONG).show();
            }
        }
    });

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.splash_activity);
        cd = new ConnectionDetector(SplashActivity.this);
        preferences = PreferenceManager.getDefaultSharedPreferences(SplashActivity.this);
        SharedPreferences.Editor editor = preferences.edit();
        // AppChanged is emptied on every launch. commit writes it synchronously, before the
        // animation and the reload start.
        editor.putString("AppChanged", "");
        editor.commit();
        setAnimation();

    }

    private void setAnimation() {
        animationView = (LottieAnimationView) findViewById(R.id.animation_view);

        // Images referenced by the animation JSON are looked up under the fmanager assets folder.
        animationView.setImageAssetsFolder("fmanager");
        animationView.setAnimation("fmanager/690_loading.json");
        animationView.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        animationView.playAnimation();

        // The reload starts together with the animation, so the animation plays while the data
        // loads.
        task.execute();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stopping the screen cancels the animation, but the reload task keeps running and still
        // calls the listener.
        animationView.cancelAnimation();
    }

    public class AsyncConnectTask extends AsyncTask<Void, Void, Boolean> {
        private SplashActivity.MyInterface mListener;

        public AsyncConnectTask(Context context, SplashActivity.MyInterface listener) {
            // The context is stored in the outer activity's mContext field, not in the task.
            mContext = context;
            mListener = listener;
        }

        @Override
        protected Boolean doInBackground(Void... serverurl) {
            // Runs on a worker thread, and its result is handed to onPostExecute on the main
            // thread.
            return new ReloadApp().reloadData(SplashActivity.this);

        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            if (mListener != null) {
                mListener.myMethod(aBoolean);
            }
        }
    }

    public interface MyInterface {
        public void myMethod(boolean isLoaded);
    }
}
