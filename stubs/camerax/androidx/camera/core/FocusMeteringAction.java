/* Stand-in for CameraX, not served here: only the members that the SDK calls. */
package androidx.camera.core;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** Where to focus (FLAG_AF), and for how long. */
public final class FocusMeteringAction {
    public static final int FLAG_AF = 1;

    private final List<MeteringPoint> pointsAf = new ArrayList<>();
    private long autoCancelDurationInMillis = 5000;

    private FocusMeteringAction() {
    }

    public List<MeteringPoint> getMeteringPointsAf() {
        return pointsAf;
    }

    public long getAutoCancelDurationInMillis() {
        return autoCancelDurationInMillis;
    }

    public static final class Builder {
        private final FocusMeteringAction action = new FocusMeteringAction();

        public Builder(MeteringPoint point, int meteringMode) {
            // Only the AF list exists here. CameraX also keeps the point in its AE and AWB lists
            // for those flags.
            if ((meteringMode & FLAG_AF) != 0) {
                action.pointsAf.add(point);
            }
        }

        public Builder setAutoCancelDuration(long duration, TimeUnit timeUnit) {
            action.autoCancelDurationInMillis = timeUnit.toMillis(duration);
            return this;
        }

        public FocusMeteringAction build() {
            return action;
        }
    }
}
