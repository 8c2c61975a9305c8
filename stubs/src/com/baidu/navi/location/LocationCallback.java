// Stand-in for the Baidu Navi SDK's com.baidu.navi.location.LocationCallback, which the
// app's LocationRefresher implements without overriding anything.
package com.baidu.navi.location;

interface LocationCallback {
}
