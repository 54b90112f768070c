/*
 * Robolectric tests of FMIronsource: each test launches the game, then fires ad and offerwall
 * callbacks directly through the SDK classes' static listener fields, and checks which engine
 * calls FMIronsource makes in reply. Each engine call is read back as its list of arguments. The
 * assertions therefore compare whole sequences against List.of literals, in the order the calls
 * were made.
 */
package com.tortenix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.obritra.StartGame;
import com.obritra.engine.ShadowOriginJNIFunctions;
import com.obritra.engine.ShadowOriginJNIFunctions.Call;
import com.tapjoy.TJPlacement;
import com.tapjoy.Tapjoy;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FMIronsourceTest {
    @Before
    public void startGame() {
        // Runs before every test; the first test checks the engine calls that launching alone
        // makes.
        StartGame.launch(null);
    }

    /** The arguments of every engine call with this name, in order. */
    private static List<List<Object>> engine(String name) {
        List<List<Object>> args = new ArrayList<>();
        for (Call call : ShadowOriginJNIFunctions.calls(name)) args.add(call.args());
        return args;
    }

    @Test
    public void startTellsTheEngineNoRewardedVideoLoaded() {
        assertEquals(List.of(List.of(FMIronsource.DID_FAIL_TO_LOAD_REWARDED_VIDEO, -1)),
                engine("origin_ironsource_onRewardedVideoEvent"));
    }

    @Test
    public void adEventsReachTheEngineAsTheirCodes() {
        IronSource.rewardedVideoListener.onAdRewarded(new Placement("Shop", "gems", 25), new AdInfo());
        // A null placement still reaches the engine, with empty names and a zero amount, as the
        // second expected entry shows.
        IronSource.rewardedVideoListener.onAdRewarded(null, new AdInfo());
        // The SDK error code, 509 here, is passed on as the second argument of the interstitial
        // event.
        IronSource.interstitialListener.onAdShowFailed(new IronSourceError(509, "no fill"), new AdInfo());

        assertEquals(List.of(List.of("Shop", "gems", 25), List.of("", "", 0)),
                engine("origin_ironsource_onRewardedVideoComplete"));
        assertEquals(List.of(List.of(FMIronsource.DID_FAIL_TO_LOAD_INTERSTITIAL, 509)),
                engine("origin_ironsource_onInterstitialEvent"));
    }

    @Test
    public void offerwallShowsOnlyOnceContentIsReadyAndIsRequestedAgainAfterDismissal() {
        FMIronsource ads = FMIronsource.instance;
        assertFalse(ads.showOfferWall());

        // Setting hasContent on the offerwall's placement and then dismissing it makes the next
        // showOfferWall call succeed; the expected events show close, then cache, then display.
        TJPlacement offerwall = Tapjoy.lastPlacement;
        offerwall.hasContent = true;
        offerwall.listener.onContentDismiss(offerwall);
        assertTrue(ads.showOfferWall());

        assertEquals(List.of(List.of(FMIronsource.DID_CLOSE_OFFER_WALL, -1),
                        List.of(FMIronsource.DID_CACHE_OFFER_WALL, -1),
                        List.of(FMIronsource.WILL_DISPLAY_OFFER_WALL, -1)),
                engine("origin_ironsource_onOfferwallEvent"));
    }

    @Test
    public void currencyCheckSendsTheBalanceAsATotal() {
        Tapjoy.currencyBalance = 40;
        try {
            FMIronsource.instance.checkOfferwallCurrency();
        } finally {
            Tapjoy.currencyBalance = 0;
        }
        assertEquals(List.of(List.of(40, 1)), engine("origin_ironsource_onOfferwallComplete"));
    }
}
