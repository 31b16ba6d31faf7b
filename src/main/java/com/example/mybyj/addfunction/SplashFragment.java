/*
 * One guide page: onCreateView inflates the page layout as an ImageView and shows the picture that
 * the "pos" argument picks from PAGES.
 */
package com.example.mybyj.addfunction;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.example.mybyj.R;

/**
 * One page of the first-launch guide: the picture of page "pos" (0 to 2).
 */
public class SplashFragment extends Fragment {

    private static final int[] PAGES = {R.drawable.splash1, R.drawable.splash2, R.drawable.splash3};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ImageView imageView = (ImageView) inflater.inflate(R.layout.fragment_splash, container, false);
        // The arguments must be set, and "pos" must lie in 0 to 2 or the array index throws; a
        // bundle without "pos" shows the first page, since getInt defaults to 0.
        imageView.setImageResource(PAGES[getArguments().getInt("pos")]);
        return imageView;
    }
}
