package unnamed;

import com.qupworld.pegasusdriver.R;

/** The code's names for R.raw. */
public final class RawResources {
    public static final int style_json = R.raw.style_json;
}
