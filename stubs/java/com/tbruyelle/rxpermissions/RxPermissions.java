// Stand-in for RxPermissions: checks with ContextCompat, asks the platform (ActivityCompat, via a headless support fragment) for the rest, emits through RxJava 2.
package com.tbruyelle.rxpermissions;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Predicate;

import java.util.ArrayList;
import java.util.List;

public class RxPermissions {
    private final Activity activity;

    public RxPermissions(Activity activity) {
        this.activity = activity;
    }

    /** One value: true when every permission is granted. */
    public Observable<Boolean> request(String... permissions) {
        return requestEach(permissions).all(new Predicate<Permission>() {
            @Override
            public boolean test(Permission permission) {
                return permission.granted;
            }
        }).toObservable();
    }

    /** One Permission per name, in the order given. */
    public Observable<Permission> requestEach(final String... permissions) {
        return Observable.create(new ObservableOnSubscribe<Permission>() {
            @Override
            public void subscribe(final ObservableEmitter<Permission> emitter) {
                final List<String> missing = new ArrayList<>();
                for (String name : permissions) {
                    if (ContextCompat.checkSelfPermission(activity, name) != PackageManager.PERMISSION_GRANTED) missing.add(name);
                }
                if (missing.isEmpty()) {
                    emit(emitter, permissions, missing, new int[0]);
                    return;
                }
                ResultFragment fragment = new ResultFragment();
                fragment.done = new ResultFragment.Done() {
                    @Override
                    public void onResult(int[] grantResults) {
                        emit(emitter, permissions, missing, grantResults);
                    }
                };
                ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction().add(fragment, "RxPermissions").commitNow();
                fragment.requestPermissions(missing.toArray(new String[0]), 42);
            }
        });
    }

    private void emit(ObservableEmitter<Permission> emitter, String[] names, List<String> asked, int[] grantResults) {
        for (String name : names) {
            int i = asked.indexOf(name);
            boolean granted = i < 0 || (i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED);
            emitter.onNext(new Permission(name, granted,
                    !granted && ActivityCompat.shouldShowRequestPermissionRationale(activity, name)));
        }
        emitter.onComplete();
    }

    /** Receives the platform's answer for one request, then removes itself. */
    public static class ResultFragment extends Fragment {
        interface Done {
            void onResult(int[] grantResults);
        }

        Done done;

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (done != null) done.onResult(grantResults);
        }
    }
}
