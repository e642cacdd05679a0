/*
 * Shows one fragment at a time in fragment_container. HomeFragment is shown on a first start, then
 * whichever tab the bottom navigation picks. Each selection builds a fresh fragment instance and
 * replaces the current one. A separate info button starts InfoActivity.
 */
package com.raltevio.taptobefamous;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.raltevio.taptobefamous.OtherInfoActivities.InfoActivity;

/**
 * Hosts the home, rank and user fragments, switched by the bottom navigation, and opens the info
 * screen.
 */
public class MainActivity extends AppCompatActivity {

    BottomNavigationView bottomNavigation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Runs only on a fresh start: after recreation the fragment manager restores the fragment
        // that was shown, and replacing it here would always reset to Home.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, new HomeFragment()).commit();
        }

        bottomNavigation = findViewById(R.id.bottom_navigation);
        bottomNavigation.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                // Any item id other than rank or user falls through to a new HomeFragment, so a
                // menu item without its own branch shows Home.
                Fragment selected;
                if (item.getItemId() == R.id.nav_rank) {
                    selected = new RankFragment();
                } else if (item.getItemId() == R.id.nav_user) {
                    selected = new UserFragment();
                } else {
                    selected = new HomeFragment();
                }
                getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, selected).commit();
                // Returning true lets the bar mark the tapped item as selected.
                return true;
            }
        });

        findViewById(R.id.info_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, InfoActivity.class));
            }
        });
    }
}
