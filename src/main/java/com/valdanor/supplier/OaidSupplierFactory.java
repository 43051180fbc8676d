/*
 * Picks an OAID fetcher by matching lowercase substrings of Build.MANUFACTURER in a fixed order.
 */
package com.valdanor.supplier;

import android.os.Build;

import com.valdanor.huawei.OaidFetcher;
import com.valdanor.oaid.miit.MiitOaidProvider;
import com.valdanor.oaid.provider.IdProviderOaidProvider;
import com.valdanor.oaid.vivo.VivoOaidSupplier;

import java.util.Locale;

public class OaidSupplierFactory {
    /**
     * The device maker's ID service; the MIIT SDK on other devices.
     */
    public static BaseOaidFetcher create() {
        // String.valueOf turns a null maker into "null", which matches no brand and falls through
        // to the MIIT provider.
        String maker = String.valueOf(Build.MANUFACTURER).toLowerCase(Locale.US);
        // Tested first, so a maker string naming several brands gets the Huawei fetcher.
        if (maker.contains("huawei") || maker.contains("honor")) {
            return new OaidFetcher();
        } else if (maker.contains("vivo")) {
            return new VivoOaidSupplier();
        } else if (maker.contains("xiaomi")) {
            return new IdProviderOaidProvider();
        }
        return new MiitOaidProvider();
    }
}
