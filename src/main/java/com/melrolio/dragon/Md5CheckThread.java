/*
 * Background thread that checks the hash of each file named in MapVerifier.expectedHashes, then
 * marks verification done and logs it.
 */
package com.melrolio.dragon;

import java.util.Iterator;

import com.melrolio.util.Logger;

class Md5CheckThread extends Thread {

    @Override
    public void run() {
        Iterator iterator = MapVerifier.expectedHashes.keySet().iterator();

        while(iterator.hasNext()) {
            String name = (String)iterator.next();
            // tank.cat maps to data/unit/tank.cat, x.map to map/x.map, and other names to
            // data/name.
            MapVerifier.checkFileHash(name.equals("tank.cat")?"data/unit/tank.cat":(name.endsWith(".map")?"map/" + name:"data/" + name));
        }

        MapVerifier.verified = true;
        Logger.log("MD5", "check complete", new Object[0]);
    }
}
