/*
 * Robolectric tests of the credit-card list, opened from the main screen's button, against the API
 * server from ApiServer.start(). They cover its bank and card sections, the pages their items
 * open, cards that open nothing, refresh with and without a reply, and the back control. Each row
 * of the outer list holds a title and an inner RecyclerView, which section() returns. Native
 * graphics mode draws real pixels, so centre() can read a logo's middle pixel to tell which
 * picture loaded.
 */
package com.example.mybyj.main.cfd.activity;

import static com.example.mybyj.Waits.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.mybyj.MainActivity;
import com.example.mybyj.R;
import com.example.mybyj.addfunction.WebViewActivity2;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import stub.ApiServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)   // real pixels, to tell the logos apart
public class CreditCardListActivityTest {

    private ApiServer server;
    private CreditCardListActivity list;
    private RecyclerView sections;

    @Before
    public void startServer() throws Exception {
        server = ApiServer.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Opens the list from the main screen's entry, as the user reaches it. */
    private void open() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_credit_card).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        // Built from the intent MainActivity started, so the list runs with exactly what the main
        // screen sends.
        list = (CreditCardListActivity) Robolectric.buildActivity(CreditCardListActivity.class, intent).setup().get();
        sections = list.findViewById(R.id.home_credit_card_list_recycler);
    }

    private RecyclerView section(int position) {
        // Reads the laid-out child at that index, so the row must be on screen.
        return sections.getChildAt(position).findViewById(R.id.home_credit_caid_list_item1_recycler);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static int centre(View item, int id) {
        View picture = item.findViewById(id);
        // Draws the view into a bitmap of its own size; a view not yet laid out has zero width or
        // height, and createBitmap throws.
        Bitmap bitmap = Bitmap.createBitmap(picture.getWidth(), picture.getHeight(), Bitmap.Config.ARGB_8888);
        picture.draw(new Canvas(bitmap));
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    private Intent tap(View item) {
        item.performClick();
        // Null when the tap started nothing; the call also consumes the intent, so each tap is
        // checked on its own.
        return shadowOf(list).getNextStartedActivity();
    }

    @Test
    public void showsBanksAndCardsAndOpensTheirLinks() throws Exception {
        open();
        // The sections appear only after the reply is delivered on the main looper, hence the
        // wait.
        until(() -> sections.getChildCount() == 2);
        assertEquals("热门银行", text(sections.getChildAt(0), R.id.home_credit_caid_list_item1_title));
        assertEquals("热门信用卡", text(sections.getChildAt(1), R.id.home_credit_caid_list_item1_title));

        RecyclerView banks = section(0);
        assertEquals(4, banks.getAdapter().getItemCount());
        assertEquals("广发银行", text(banks.getChildAt(1), R.id.title));
        Intent bank = tap(banks.getChildAt(1));
        assertEquals(WebViewActivity2.class.getName(), bank.getComponent().getClassName());
        assertEquals("广发银行", bank.getStringExtra("title"));
        assertTrue(bank.getStringExtra("url").endsWith("/page/cgb"));
        // Pictures load asynchronously, so the test polls until the middle pixel has the colour
        // expected for that bank.
        until(() -> centre(banks.getChildAt(1), R.id.image) == 0xff008284);   // its own logo

        RecyclerView cards = section(1);
        View card = cards.getChildAt(0);
        assertEquals("招商银行Young卡", text(card, R.id.home_credit_card_title1));
        assertEquals("12580人已申请", text(card, R.id.home_credit_card_title3));
        assertEquals(2, ((ViewGroup) card.findViewById(R.id.home_credit_card_bq)).getChildCount());
        Intent page = tap(card);
        assertEquals("招商银行Young卡", page.getStringExtra("title"));
        assertTrue(page.getStringExtra("url").endsWith("/page/cmb-young"));
        // The third card hides its linesview.
        assertEquals(View.GONE, cards.getChildAt(2).findViewById(R.id.linesview).getVisibility());

        WebViewActivity2 web = Robolectric.buildActivity(WebViewActivity2.class, page).setup().get();
        // The page takes the intent's title as its screen title.
        assertEquals("招商银行Young卡", web.getTitle().toString());
    }

    @Test
    public void cardsOpenNothingWithoutLinkStartOrLink() throws Exception {
        open();
        until(() -> sections.getChildCount() == 2);
        RecyclerView cards = section(1);
        assertNull(tap(cards.getChildAt(1)));   // linkStart "0"
        assertNull(tap(cards.getChildAt(2)));   // linkStart "1" with no link
    }

    @Test
    public void refreshReplacesTheListAndStopsTheSpinner() throws Exception {
        open();
        until(() -> sections.getChildCount() == 2);
        SwipeRefreshLayout refresh = list.findViewById(R.id.swipe_refresh_layout);
        // The spinner shows at once; the reply later rebuilds the sections and stops it.
        list.onRefresh();
        assertTrue(refresh.isRefreshing());
        until(() -> !refresh.isRefreshing());
        // Waits for the rebuilt rows: both sections, with three cards in the second.
        until(() -> sections.getChildCount() == 2 && section(1).getChildCount() == 3);
        assertEquals(2, sections.getAdapter().getItemCount());
        RecyclerView cards = section(1);
        cards.getAdapter().notifyDataSetChanged();   // the card holders are bound again
        until(() -> !cards.isLayoutRequested());
        // A reused holder must not keep adding views on each bind: the row still holds two after
        // the rebind.
        assertEquals(2, ((ViewGroup) cards.getChildAt(0).findViewById(R.id.home_credit_card_bq)).getChildCount());

        server.stop();   // a refresh that fails keeps the list and stops the spinner
        list.onRefresh();
        until(() -> !refresh.isRefreshing());
        assertEquals(2, sections.getAdapter().getItemCount());
    }

    @Test
    public void backClosesTheList() {
        open();
        // The back control finishes the list activity.
        list.findViewById(R.id.home_credit_card_list_back).performClick();
        assertTrue(list.isFinishing());
    }
}
