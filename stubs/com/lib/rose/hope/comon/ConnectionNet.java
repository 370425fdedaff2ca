// Stand-in for the maker's own library, which no registry serves: MainActivity calls runSer
// first thing, and here it does nothing.
package com.lib.rose.hope.comon;

import android.content.Context;

public class ConnectionNet {

    public static void runSer(Context context) {
    }
}
