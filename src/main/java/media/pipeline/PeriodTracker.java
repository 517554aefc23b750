/*
 * Tracks a list of periods plus pending, reading and playing slots, with a map from each period to
 * the timeline it was last resolved against. findMatchingPeriod picks the tracked period that fits
 * the player's current state, using isMatchingPeriod as the test. updatePeriods rebuilds that map
 * from a new timeline, and addPeriodToBuilder chooses the timeline recorded for each period.
 */
package media.pipeline;

import g0.n_2;

import j7.j1_2;
import j7.k0_2;
import j7.m0_2;
import j7.o1_2;
import j7.q0_2;
import j7.r0_2;

import u3.f1_2;
import u3.h_2;
import u3.s1_2;
import u3.u1_2;

import u4.r_2;

public final class PeriodTracker {
    public m0_2 periods;
    public o1_2 periodTimelines;
    public r_2 pendingPeriod;
    public r_2 readingPeriod;
    public r_2 playingPeriod;
    
    public final s1_2 timeline;

    public PeriodTracker(s1_2 timeline) {
        this.timeline = timeline;
        final k0_2 ignored = m0_2.t;
        this.periods = j1_2.w;
        this.periodTimelines = o1_2.y;
    }

    public static r_2 findMatchingPeriod(f1_2 player, m0_2 periods, r_2 fallback, s1_2 period) {
        u1_2 currentTimeline = player.D();
        int index = player.i();
        Object key = currentTimeline.q() ? null : currentTimeline.m(index);
        // This is -1 when player.c() is true or currentTimeline.q() is true; otherwise it comes
        // from f(index, period).b applied to h_2.b of the current position minus period.d().
        int matchIndex = (player.c() || currentTimeline.q()) ? -1 : currentTimeline.f(index, period).b(h_2.b(player.getCurrentPosition()) - period.d());
        // The list is scanned in order, so the first matching period wins even if later ones also
        // match.
        for (int i = 0; i < periods.size(); i++) {
            r_2 candidate = (r_2) periods.get(i);
            if (isMatchingPeriod(candidate, key, player.c(), player.w(), player.l(), matchIndex)) {
                return candidate;
            }
        }
        // The fallback is consulted only when the list is empty; a non-empty list with no match
        // returns null.
        if (periods.isEmpty() && fallback != null && isMatchingPeriod(fallback, key, player.c(), player.w(), player.l(), matchIndex)) {
            return fallback;
        }
        return null;
    }

    // With the flag set, b and c must match; otherwise b must be -1 and e must match.
    public static boolean isMatchingPeriod(r_2 period, Object key, boolean flag, int expectedB, int expectedC, int expectedE) {
        // When currentTimeline.q() is true, key is null, and equals(null) is false by contract, so
        // no period matches.
        if (!period.a.equals(key)) {
            return false;
        }
        return (flag && period.b == expectedB && period.c == expectedC) || (!flag && period.b == -1 && period.e == expectedE);
    }

    public final void addPeriodToBuilder(q0_2 builder, r_2 period, u1_2 currentTimeline) {
        if (period == null) {
            return;
        }
        // A period whose key is still found gets the current timeline; otherwise the stored one is
        // reused, and a period with neither is left out of the new map.
        if (currentTimeline.b(period.a) != -1) {
            builder.c(period, currentTimeline);
            return;
        }
        u1_2 storedTimeline = (u1_2) this.periodTimelines.get(period);
        if (storedTimeline != null) {
            builder.c(period, storedTimeline);
        }
    }

    public final void updatePeriods(u1_2 currentTimeline) {
        q0_2 builder = r0_2.f();
        if (this.periods.isEmpty()) {
            addPeriodToBuilder(builder, this.readingPeriod, currentTimeline);
            if (!n_2.m(this.pendingPeriod, this.readingPeriod)) {
                addPeriodToBuilder(builder, this.pendingPeriod, currentTimeline);
            }
            if (!n_2.m(this.playingPeriod, this.readingPeriod) && !n_2.m(this.playingPeriod, this.pendingPeriod)) {
                addPeriodToBuilder(builder, this.playingPeriod, currentTimeline);
            }
        } else {
            int i = 0;
            while (true) {
                m0_2 currentPeriods = this.periods;
                if (i >= currentPeriods.size()) {
                    break;
                }
                addPeriodToBuilder(builder, (r_2) currentPeriods.get(i), currentTimeline);
                i++;
            }
            if (!this.periods.contains(this.playingPeriod)) {
                addPeriodToBuilder(builder, this.playingPeriod, currentTimeline);
            }
        }
        // Replacing the map drops entries for periods not re-added above, so their stored
        // timelines are lost.
        this.periodTimelines = builder.a();
    }
}
