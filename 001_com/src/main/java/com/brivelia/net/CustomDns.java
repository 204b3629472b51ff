/*
 * Resolves hostnames for the OkHttp client: each of two fixed gateway names is answered with the
 * combined addresses of three other hosts, and every other name goes to the system resolver.
 */
package com.brivelia.net;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Dns;

  final class CustomDns implements Dns {

    final HttpManager manager;

    CustomDns(HttpManager m) {
      manager = m;
    }

    @Override
    public List<InetAddress> lookup(String hostname) throws UnknownHostException {
      List<InetAddress> list = new ArrayList<>();
      // these two gateway hosts resolve to the addresses of all their mirror hosts
      if("stream-gw.example".equals(hostname)){
        // OkHttp tries addresses in list order, so the first host's addresses are attempted first.
        String[] hosts = {"stream-a.example", "stream-b.example", "stream-c.example"};
        for(String host:hosts){
          // resolveHost returns null when a host cannot be resolved, so that host is skipped and
          // the others still contribute; if none resolve, the list is empty.
          InetAddress[] addresses = HttpManager.resolveHost(host);
          if(addresses != null && addresses.length>0){
            for(InetAddress address:addresses){
              list.add(address);
            }
          }
        }
      }else if("assets-gw.example".equals(hostname)){
        String[] hosts = {"assets-a.example", "assets-b.example", "assets-c.example"};
        for(String host:hosts){
          InetAddress[] addresses = HttpManager.resolveHost(host);
          if(addresses != null && addresses.length>0){
            for(InetAddress address:addresses){
              list.add(address);
            }
          }
        }
      }else {
        // The system lookup throws UnknownHostException for an unknown name, which passes up to
        // OkHttp.
        list.addAll(Dns.SYSTEM.lookup(hostname));
      }
      return list;
    }
  }
