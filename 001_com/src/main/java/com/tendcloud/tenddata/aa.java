/*
 * Location listener that only stores the i instance passed to its constructor.
 */
package com.tendcloud.tenddata;

import com.baidu.location.BDLocationListener;

class aa implements BDLocationListener
{
  final i a;

  aa(i state)
  {
    a = state;
  }
}
