// Stand-in for the Baidu Navi SDK's com.baidu.navi.location.LocationListener, which the
// app's LocationRefresher implements without overriding anything.
package com.baidu.navi.location;

interface LocationListener {
}
