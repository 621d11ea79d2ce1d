/*
 * Robolectric tests for buying gold packs through the in-process billing service held as
 * host.mStore. A test builds a GameHost and may fill the store with product details or owned
 * purchases first. It then launches the host through readyStore and drives the engine with request
 * calls. A purchase goes out as a screen started for result and comes back through receiveResult
 * with the Intent that mStore.pay builds; the tests then read the engine's data or ask the store
 * what it still owns.
 */
package com.welsatra.elevensoccer.winningshot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import msA.Engine.game;

@RunWith(RobolectricTestRunner.class)
public class GoldPacksTest {
    /**
     * Takes an existing host rather than making one, so a test can add product details or owned
     * purchases before launch; it waits for mSendMarketReadySignal before creating the surface and
     * sending request 9 with 6.
     */
    static GameHost readyStore(GameHost host) {
        host.launch(null);
        assertTrue(host.until(() -> host.mActivity.mSendMarketReadySignal));
        host.createSurface();
        host.request(9, 6);
        return host;
    }

    /** Asks to buy the n-th pack and returns the Play Store's purchase screen. */
    static ShadowActivity.IntentForResult buy(GameHost host, int pack) {
        host.request(42, pack);
        // Each call takes the next activity started for result, so a test that buys twice gets the
        // second purchase screen on its second call.
        ShadowActivity.IntentForResult screen = shadowOf(host.mActivity).getNextStartedActivityForResult();
        assertEquals(ElevenSoccerActivity.RC_REQUEST_AI_APP, screen.requestCode);
        return screen;
    }

    @Test
    public void aPaidPackIsCheckedConsumedAndCredited() throws Exception {
        GameHost host = readyStore(new GameHost());
        ShadowActivity.IntentForResult screen = buy(host, 1);
        assertEquals("digitalsoccer_250000_gold", screen.intent.getStringExtra("sku"));
        // Echoes the developerPayload the purchase screen carried; the last test pays with a
        // different payload and expects nothing credited.
        Intent paid = host.mStore.pay("digitalsoccer_250000_gold", screen.intent.getStringExtra("developerPayload"));
        shadowOf(host.mActivity).receiveResult(screen.intent, Activity.RESULT_OK, paid);
        assertTrue(host.until(() -> game.getIntData(41) == 125000));
        // The store no longer owns the SKU, and only consumePurchase removes an owned entry, so
        // the checked purchase was consumed.
        assertFalse(host.mStore.owns("digitalsoccer_250000_gold"));
    }

    @Test
    public void pricesReachTheEngineAtStartAndAfterPurchasesChange() throws Exception {
        GameHost host = new GameHost();
        // 990000 micros become "0.99USD" under string data 33 (990000 / 1,000,000 with the
        // currency code appended), while pack 2, which has no details yet, reads "Tier 4" under
        // 34.
        host.mStore.addSkuDetails("digitalsoccer_250000_gold", 990000, "USD");
        readyStore(host);
        assertEquals("0.99USD", game.getStringData(33));
        assertEquals("Tier 4", game.getStringData(34));
        assertEquals(1, game.getIntData(32));

        // Resetting 32 to 0 makes the later check prove that the broadcast set it again, rather
        // than it keeping the value from startup.
        game.sendIntData(32, 0);
        host.mStore.addSkuDetails("digitalsoccer_500000_gold", 1990000, "EUR");
        // The broadcast makes the activity query the store again, so the EUR details added just
        // above reach string data 34 after the ready signal and one frame.
        host.mActivity.sendBroadcast(new Intent("com.android.vending.billing.PURCHASES_UPDATED"));
        assertTrue(host.until(() -> host.mActivity.mSendMarketReadySignal));
        host.frame();
        assertEquals("1.99EUR", game.getStringData(34));
        assertEquals(1, game.getIntData(32));
    }

    @Test
    public void aCancelledPurchaseOnTheQueryIsTakenBack() throws Exception {
        GameHost host = new GameHost();
        // The 500000 pack is owned in state 1 (cancelled) and the 1000000 pack in state 0
        // (bought); the expected -250000 shows that the cancelled pack is taken back and the
        // bought one adds nothing to int data 41.
        host.mStore.addOwnedPurchase("digitalsoccer_500000_gold", "DD164", 1);
        host.mStore.addOwnedPurchase("digitalsoccer_1000000_gold", "DD164", 0);
        readyStore(host);
        assertEquals(-250000, game.getIntData(41));
    }

    @Test
    public void unpaidOrWronglySignedPurchasesCreditNothing() throws Exception {
        GameHost host = readyStore(new GameHost());
        ShadowActivity.IntentForResult screen = buy(host, 2);
        shadowOf(host.mActivity).receiveResult(screen.intent, Activity.RESULT_CANCELED, null);
        assertFalse(host.mStore.owns("digitalsoccer_500000_gold"));

        screen = buy(host, 6);
        assertEquals("digitalsoccer_10000000_gold", screen.intent.getStringExtra("sku"));
        shadowOf(host.mActivity).receiveResult(screen.intent, Activity.RESULT_OK,
                host.mStore.pay("digitalsoccer_10000000_gold", "someone else's"));
        // Nothing should change here, so there is no condition to poll; a fixed pause and an idle
        // give background handling time before the checks.
        Thread.sleep(200);
        host.idle();
        assertEquals(0, game.getIntData(41));
        // The wrongly paid purchase is left owned, not consumed.
        assertTrue(host.mStore.owns("digitalsoccer_10000000_gold"));
    }

    @Test
    public void withoutTheBillingServiceNothingIsQueriedOrBought() {
        org.robolectric.shadows.ShadowApplication app = shadowOf(org.robolectric.RuntimeEnvironment.getApplication());
        GameHost host = new GameHost();
        // Binding the billing intent now yields a null component and binder, so the activity gets
        // no billing service.
        app.setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"), null, null);
        host.launch(null);
        host.createSurface();
        assertNull(host.mActivity.mBroadcastReceiver);
        host.request(9, 6);
        host.request(42, 1);
        // Without the service the purchase request records no intent sender request and 32 stays
        // 0, though mHelper was still created.
        assertNull(shadowOf(host.mActivity).getLastIntentSenderRequest());
        assertNotNull(host.mActivity.mHelper);
        assertEquals(0, game.getIntData(32));
    }
}
