/*
 * Tests the two list adapters on their own. A bare RecyclerView replaces the editor's content,
 * each test sets an adapter, and the callbacks append text to reported so the order and positions
 * of taps can be asserted. row() idles the looper first, so that layout has created the view
 * holders.
 */
package com.pelnoro.gardenphotoeditor;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.pelnoro.gardenphotoeditor.Commons.Constants;
import com.pelnoro.gardenphotoeditor.Views.ServicePOJO;
import com.pelnoro.gardenphotoeditor.adapter.Ads_adapter;
import com.pelnoro.gardenphotoeditor.adapter.Album_adapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class AdaptersTest
{
    private EditingActivity activity;
    private RecyclerView list;
    /**
     * Filled by the adapters' callbacks, one entry per call, in call order.
     */
    private final ArrayList<String> reported = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(EditingActivity.class).setup().get();
        // The editor serves only as Context and host here; its own layout is swapped out on the
        // next lines.
        list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        activity.setContentView(list);
    }

    private View row(int position) {
        EditingActivityTest.idle();
        // findViewHolderForAdapterPosition returns null before a layout pass, hence the idle
        // first.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void appRowsShowNamesAndReportTaps() {
        list.setAdapter(new Ads_adapter(activity, new ArrayList<>(Arrays.asList(
                new ServicePOJO("Roses", "file:///roses.png"), new ServicePOJO("Tulips", "file:///tulips.png"))),
                new Ads_adapter.InstallInterface() {
                    @Override
                    public void installClick(int pos) {
                        reported.add("install " + pos);
                    }
                }));
        // The second row shows the second entry's name.
        assertEquals("Tulips", ((TextView) row(1).findViewById(R.id.txtName)).getText().toString());
        // A tap anywhere on the row reports that row's position through installClick.
        row(1).performClick();
        assertEquals(Arrays.asList("install 1"), reported);
    }

    @Test
    public void albumTilesAreAThirdWideAndReportTapAndDelete() {
        list.setAdapter(new Album_adapter(activity, new ArrayList<>(Arrays.asList("/a.jpg", "/b.jpg")),
                new Album_adapter.InstallInterface() {
                    @Override
                    public void installClick(int position) {
                        reported.add("open " + position);
                    }

                    @Override
                    public void Deletes(int position) {
                        reported.add("delete " + position);
                    }
                }));
        View tile = row(1).findViewById(R.id.relMain);
        // Tiles are a third of the screen width and, after layout, just as tall, so three square
        // tiles fill one screen width.
        assertEquals(Constants.getDeviceWidth(activity) / 3, tile.getLayoutParams().width);
        assertEquals(Constants.getDeviceWidth(activity) / 3, tile.getHeight());
        // The logo opens and the delete icon deletes, and each reports only its own row's
        // position.
        row(1).findViewById(R.id.imgLogo).performClick();
        row(0).findViewById(R.id.imgDelete).performClick();
        assertEquals(Arrays.asList("open 1", "delete 0"), reported);
    }
}
