/*
 * Turns an XML ad-strategy description into an AdPolicy whose policy string is the text of a
 * matched Ad element, a fixed default, or NO_STRATEGY. parsePolicy parses the text with external
 * entities disabled, records any NoAdConditions limit and picks a rule element by position.
 * matchStrategy then walks nested If/Then/Else blocks: parseIfBlock evaluates each If through
 * logicCondition, ifCondition and valueCompare, and throughThenElseXML descends into the chosen
 * branch. The walk keeps its state in the blockIf, blockThen, blockElse and policystr fields, so
 * each call overwrites the previous parse's state. Any exception inside parsePolicy ends in
 * NO_STRATEGY.
 */
package com.ixraren.ottplayer.ad;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.ixraren.protocols.storage.AdPosition;
import com.ixraren.protocols.utils.ParseUtil;

import java.io.StringReader;
import java.util.Iterator;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Function : to parse the ad strategy from the description which comes from the
 * ad strategy server Usage:VastAdPolicyParser parser = new
 * VastAdPolicyParser(vlen,slen,pos,desc,netstatus); AdPolicy ap =
 * parser.parsePolicy();
 */
public class VastAdPolicyParser {

	public static String PAUSE_AD_POLICY = "maxc=1&maxl=60";
	/**
	 * Stored as the policy when no rule yields an Ad element or when parsing fails.
	 */
	public static String NO_STRATEGY = "NO_STRATEGY";
	/**
	 * Used for any non-empty position other than preroll, and when no XML is parsed, unless the
	 * position is preroll with a video length of 300 or more.
	 */
	private String defaultstr = "maxl=60&maxc=1";
	private String policystr;
	private long vlen;
	private long slen;
	private Document xml;
	private String xmlContent;
	private String pos;
	private AdPolicy vastAdPolicy;

	/**
	 * Current If/Then/Else triple; each nested If found in a chosen branch replaces all three, so
	 * after the walk they hold the innermost level reached.
	 */
	private Element blockIf;// IF block
	private Element blockElse;// Else Block
	private Element blockThen;// Then Block

	/**
	 * get the advertisement policy
	 * 
	 * @param vlen
	 *            the statistack video length
	 * @param slen
	 *            the statistack stop time
	 * @param pos
	 *            the ad position,TYPE:[OSD....]
	 * @param xmlStr
	 *            the description from server
	 * @param netStatus
	 *            not used
	 */
	public VastAdPolicyParser(long vlen, long slen, String pos, String xmlStr,
			boolean netStatus) {
		this.vlen = vlen;
		this.slen = slen;
		this.pos = pos;
		vastAdPolicy = new AdPolicy();
		this.xmlContent = xmlStr;

	}

	public long getVlen() {
		return vlen;
	}

	public void setVlen(int vlen) {
		this.vlen = vlen;
	}

	public String getPos() {
		return pos;
	}

	public void setPos(String pos) {
		this.pos = pos;
	}

	public String getPolicystr() {
		return policystr;
	}

	public void setPolicystr(String policystr) {
		this.policystr = policystr;
	}

	public long getSlen() {
		return slen;
	}

	public void setSlen(int slen) {
		this.slen = slen;
	}

	/**
	 * parse the policy
	 * 
	 * @return AdPolicy
	 */
	public AdPolicy parsePolicy() {
		// A negative length is replaced by 180000 before any use, both for the default choice and
		// for the ProgramVideoLength and WatchTimeSinceLastAd comparisons.
		if (vlen < 0) {
			vlen = 180000L;
		}
			
		if (slen < 0) {
			slen = 180000L;
		}

		try {
			xml = parseXml(xmlContent);
			if (xml == null) {
				if (pos.equals(AdPosition.VAST_PREROLL_AD)) {
					// Example: a preroll with vlen 180000 (the substitute for a negative length)
					// gets maxl=30&maxc=2; with vlen 200 it gets the default.
					if (vlen >= 300) {
						policystr = "maxl=30&maxc=2";
					} else {
						policystr = defaultstr;
					}
				} else {
					policystr = defaultstr;
				}
			} else {

				Element rootElement = xml.getRootElement();
				Element noadEle = rootElement.element("NoAdConditions");
				// A NoAdConditions element lacking RegistTimeLength or its LessThanOrEqualTo child
				// throws here, and the catch below turns that into NO_STRATEGY.
				if (noadEle != null) {
					Element noAdConditionsEle = noadEle
							.element("RegistTimeLength");
					Element lthenEle = noAdConditionsEle
							.element("LessThanOrEqualTo");
					vastAdPolicy.noAdRegistTimeLength = ParseUtil.parseLong(lthenEle
							.getTextTrim());
				}

				Element ele;
				if (vlen < 0) {
					ele = rootElement.element("Timeouts");
				} else if (pos.equals(AdPosition.VAST_PREROLL_AD)) {
					ele = rootElement.element("LinearRules").element("OnStart");
				} else if (!pos.equals("")) {
					// other positions use the default strategy
					policystr = defaultstr;
					// This return skips the assignment after the try, so the policy has to be set
					// here.
					vastAdPolicy.policy = policystr;
					return vastAdPolicy;
				} else {
					ele = rootElement.element("LinearRules").element("OnStop");
				}
				matchStrategy(ele);
			}
		} catch (DocumentException e) {
			ThrowableExtension.printStackTrace(e);
			noPolicySetting();
		} catch (Exception ie) {
			ThrowableExtension.printStackTrace(ie);
			noPolicySetting();
		}

		vastAdPolicy.policy = policystr;

		return vastAdPolicy;
	}

	private static Document parseXml(String text) throws DocumentException {
		SAXReader reader = new SAXReader();
		try {
			reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		} catch (SAXException e) {
			// the parser does not know these features; the resolver below still applies
		}
		// Any entity or DTD the parser would still resolve is answered with empty input instead of
		// being fetched.
		reader.setEntityResolver(new EntityResolver() {
			@Override
			public InputSource resolveEntity(String publicId, String systemId) {
				return new InputSource(new StringReader(""));
			}
		});
		return reader.read(new StringReader(text));
	}

	/**
	 * match the strategy
	 * @param onStop the rule element to evaluate
	 */
	public void matchStrategy(Element onStop) {
		// A rule element with no children yields NO_STRATEGY; an Ad child is taken before any If,
		// and with neither the result is NO_STRATEGY.
		if (!onStop.elementIterator().hasNext()) {
			noPolicySetting();
			return;
		}
		Element ifOrEle = onStop.element("Ad");
		if (ifOrEle != null) {
			policystr = ifOrEle.getStringValue();
		} else {
			if (onStop.element("If") == null) {
				noPolicySetting();
				return;
			}

			// Then or Else may be absent; throughThenElseXML turns a missing chosen branch into
			// NO_STRATEGY.
			blockIf = onStop.element("If");
			blockElse = onStop.element("Else");
			blockThen = onStop.element("Then");

			parseIfBlock();
		}

	}

	/**
	 * parse the current if block and follow its then or else block
	 */
	public void parseIfBlock() {

		boolean flag = false;
		// And takes precedence over Or, and Or over Not; without them only the first child of If
		// is evaluated, and an empty If counts as false, sending control to Else.
		if (blockIf.element("And") != null) {

			flag = logicCondition(blockIf.element("And"));
		} else if (blockIf.element("Or") != null) {

			flag = logicCondition(blockIf.element("Or"));
		} else if (blockIf.element("Not") != null) {

			flag = logicCondition(blockIf.element("Not"));
		} else {
			Iterator<?> orIterator = blockIf.elementIterator();
			if (orIterator.hasNext()) {
				Element orEle = (Element) orIterator.next();
				flag = ifCondition(orEle);
			}
		}

		// through the if block
		if (flag) {
			throughThenElseXML(blockThen);
		} else {
			throughThenElseXML(blockElse);
		}
	}

	/**
	 * through the then block or through the else block
	 * 
	 * @param blockThenOrElse
	 */
	public void throughThenElseXML(Element blockThenOrElse) {

		if (blockThenOrElse != null) {
			// Unlike matchStrategy, this checks a nested If before an Ad, so a branch holding both
			// follows the If; each nested level recurses through parseIfBlock.
			if (blockThenOrElse.element("If") != null) {
				blockIf = blockThenOrElse.element("If");
				blockElse = blockThenOrElse.element("Else");
				blockThen = blockThenOrElse.element("Then");

				parseIfBlock();
			} else if (blockThenOrElse.element("Ad") != null) {
				Element adEle = blockThenOrElse.element("Ad");
				policystr = adEle.getStringValue();
			} else {
				noPolicySetting();
			}
		} else {
			noPolicySetting();
		}
	}

	/**
	 * evaluate an And, Or or Not element over its child conditions
	 */
	public boolean logicCondition(Element conditionEle) {
		// Example: And over [true, false, true] stops at the false child and returns false; Or
		// stops at the first true; Not returns the negation of its first child only; an operator
		// with no children returns false.
		boolean or = false;
		String operator = conditionEle.getName();
		Iterator<?> iterator = conditionEle.elementIterator();
		while (iterator.hasNext()) {

			Element e = (Element) iterator.next();
			String type = e.getName();
			if (type.equals("And") || type.equals("Or")
					|| type.equals("Not")) {
				or = logicCondition(e);
			} else {
				or = ifCondition(e);
			}
			if (operator.equals("And")) {
				if (or == false) {
					break;
				}
			} else if (operator.equals("Or")) {
				if (or == true) {
					break;
				}
			} else if (operator.equals("Not")) {
				return !or;
			} else {
				// unknown operators never hold
				or = false;
			}

		}
		return or;

	}

	/**
	 * to judge the if judgement
	 * 
	 * @param ifEle
	 * @return whether the condition holds
	 */
	public boolean ifCondition(Element ifEle) {

		// The condition element's name picks the measured value, its first child's name the
		// operator, and that child's trimmed text the limit; e.g. ProgramVideoLength containing
		// GreaterThanOrEqualTo 300 holds for vlen 180000.
		boolean ifCondition_value = false;
		String valueLimit = null;
		String ifStr = ifEle.getName();
		String operator = null;
		Iterator<?> resultIterator = ifEle.elementIterator();
		if (resultIterator.hasNext()) {
			Element ele = (Element) resultIterator.next();
			operator = ele.getName();
			valueLimit = ele.getTextTrim();
		}

		// For these two conditions, a missing operator child or a non-numeric limit throws, which
		// parsePolicy turns into NO_STRATEGY.
		if (ifStr.equals("ProgramVideoLength")) {
			ifCondition_value = valueCompare(operator,
					Integer.parseInt(valueLimit), vlen);
		} else if (ifStr.equals("WatchTimeSinceLastAd")) {
			ifCondition_value = valueCompare(operator,
					Integer.parseInt(valueLimit), slen);
		} else if (ifStr.equals("DecisionRatio")) {
			// DecisionRatio reads its own text as a percentage and draws an integer from 0 to 99;
			// a ratio of 30 holds for draws 0 through 30, which is 31 of the 100 values.
			ifCondition_value = valueCompare("LessThanOrEqualTo",
					Integer.parseInt(ifEle.getTextTrim()),
					(int) (Math.random() * 100));
		} else if (ifStr.equals("TimeSinceLastAd")) {
			// Every other condition name, listed or not, counts as true.
			ifCondition_value = true;
		} else if (ifStr.equals("AdPlayedTime")) {
			ifCondition_value = true;
		} else if (ifStr.equals("AdPlayedCount")) {
			ifCondition_value = true;
		} else if (ifStr.equals("PreRollAdPlayedTime")) {
			ifCondition_value = true;
		} else if (ifStr.equals("MidRollAdPlayedTime")) {
			ifCondition_value = true;
		} else if (ifStr.equals("IsSerial")) {
			ifCondition_value = true;
		} else {
			ifCondition_value = true;
		}

		return ifCondition_value;
	}

	/**
	 * valueR is the limit and valueL the measured value; the operator is matched
	 * case-insensitively, and an unrecognised operator leaves the result true.
	 */
	public boolean valueCompare(String compareType, long valueR,
			long valueL) {

		boolean result = true;
		compareType = compareType.toLowerCase();

		if (compareType.equals("greaterthanorequalto")) {
			if (valueL < valueR) {
				result = false;
			}
		} else if (compareType.equals("lessthanorequalto")) {
			if (valueL > valueR) {
				result = false;
			}
		} else if (compareType.equals("greaterthan")) {
			if (valueL <= valueR) {
				result = false;
			}
		} else if (compareType.equals("lessthan")) {
			if (valueL >= valueR) {
				result = false;
			}
		} else if (compareType.equals("equalto")) {
			if (valueL != valueR)
				result = false;
		}

		return result;
	}

	public void noPolicySetting() {
		policystr = NO_STRATEGY;
	}
}
