package com.ixraren.protocols.datasource;

import com.ixraren.protocols.datasource.impl.EpgDataSourceBuilderImpl;
import com.ixraren.protocols.exception.DataServiceException;
import com.ixraren.protocols.exception.PlayXmlInvalidException;
import com.ixraren.protocols.exception.PlayXmlNullException;
import com.ixraren.protocols.exception.UserPaymentException;
import com.ixraren.protocols.exception.XmlParseException;
import com.ixraren.protocols.iplayer.IPlayer;

import java.util.HashMap;

public interface IEpgPlayData {
    EpgDataSourceBuilderImpl getPlayBuilder(HashMap<String, String> requestMap, String vvid, String sourceUrl, IPlayer.Definition ft,
                                            int currentScaleIndex, int specifyCurrentPosition)
            throws DataServiceException, PlayXmlInvalidException, PlayXmlNullException, UserPaymentException, XmlParseException;
}
