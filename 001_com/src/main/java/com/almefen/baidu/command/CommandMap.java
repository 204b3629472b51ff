/*
 * Holds the string constants that name the keys and values of voice-command responses, plus fixed
 * tables that map spoken phrases to ready-made JSON reply strings. A caller passes a phrase to
 * lookup, which tries the exact phrase table first and the pinyin table second, and returns the
 * stored JSON text or null. Both tables and the numeral and quality maps are filled by static
 * initializers when the class is first initialized, so lookup needs no setup call beforehand. The
 * public key constants spell the same field names that appear inside the stored JSON, such as
 * open_channel, vodtype and activity.
 */
package com.almefen.baidu.command;

import java.util.HashMap;
import java.util.Map;

/**
 * Declared final so it cannot be subclassed; every member is static, so callers use the class
 * without creating an instance.
 */
public final class CommandMap {
	/**
	 * The public key names are static but not final, so any code can reassign them at run time;
	 * the JSON strings stored in voiceCommands are literal text and would keep the original key
	 * spellings regardless.
	 */
	public  static String volumeChange = "volume_change";
	public  static String activity = "activity";
	public  static String videoControl = "video_control";
	public  static String liveControl = "live_control";
	public  static String changeDecode = "change_decode";
	public  static String changeSource = "change_source";
	public  static String videoFavor = "video_favor";
	public  static String videoDanmu = "video_danmu";
	public  static String videoAdvice = "video_advice";
	public  static String chooseVideoNum = "choose_video_num";
	public  static String changeChannel = "change_channel";
	public  static String changeScreen = "change_screen";
	public  static String changeQuality = "change_quality";
	public  static String appControl = "app_control";
	/**
	 * The only key here spelled without an underscore; responses carry it with digit-string values
	 * such as "1", "2", "3", "4", "5" and "8", and lookup passes these through as text.
	 */
	public  static String vodType = "vodtype";
	public  static String setType = "set_type";
	public  static String setMainKey = "set_main_key";
	public  static String videoDetail = "video_detail";
	public  static String videoDistrict = "video_district";
	public  static String videoTime = "video_time";
	public  static String videoDefinition = "video_definition";
	public  static String videoNavigation = "video_navigation";
	public  static String searchWord = "search_word";
	public  static String homeType = "home_type";
	public  static String openChannel = "open_channel";
	public  static String actor = "actor";
	/**
	 * Values for the change_channel key rather than keys themselves; the phrase 换台 returns
	 * change_channel set to down_channel, the value of downChannel below.
	 */
	public  static String upChannel = "up_channel";
	/**
	 * The private values from here on are labels (actors, tabs, channels, genres, regions,
	 * navigation sections) whose text also appears literally inside the response JSON; lookup
	 * matches only the map keys and never reads these fields.
	 */
	private static String actorOne = "周润发";
	private static String actorTwo = "刘德华";
	/**
	 * The recommend and vod texts appear as home_type values: 桌面 and 首页 give "recommend", and
	 * 我要看点播 gives "vod".
	 */
	private static String recommendTab = "recommend";
	private static String liveTab = "live";
	private static String vodTab = "vod";
	private static String appTab = "app";
	private static String setTab = "set";
	private static String tabOne = "1";
	private static String tabTwo = "2";
	private static String tabFour = "4";
	private static String tabFive = "5";
	private static String tabEight = "8";
	private static String tabThree = "3";
	private static String tabSix = "6";
	private static String sportTab = "sport";
	private static String newsTab = "news";
	private static String healthTab = "health";
	private static String starTab = "star";
	private static String optimizationTab = "optimization";
	/**
	 * These texts are the set_type values in three responses: 速度优化 gives optimization, 清除数据 gives
	 * optimization_cache and 重置应用 gives optimization_reset, while all three share the same
	 * activity value.
	 */
	private static String optimizationMemory = "optimization_memory";
	private static String optimizationCache = "optimization_cache";
	private static String optimizationReset = "optimization_reset";
	private static String preferenceSettings = "偏好设置";
	private static String playSettings = "播放设置";
	/**
	 * Appears as the video_navigation value in the responses for phrases that ask for the newest
	 * items, such as 我要看最新的高清韩剧.
	 */
	private static String recentUpdate = "最近更新";
	private static String mostPopular = "最热门";
	/**
	 * A response keyed by search_play and one keyed by search_word can carry the same title;
	 * 播放天天向上 and 帮我搜天天向上 differ only in this key.
	 */
	public  static String searchPlay = "search_play";
	/**
	 * The package key is paired with video_detail in the 体育 and 打开网络优化 responses, which carry no
	 * activity key.
	 */
	public  static String packageKey = "package";
	/**
	 * Key for the volume values declared further down; 音量加 returns voice_volume set to volume_up,
	 * while 音量调节 returns the key with an empty value.
	 */
	public  static String volumeControl = "voice_volume";
	private static CommandMap sharedInstance;
	/**
	 * Channel names used as open_channel values; one value can hold several names joined by a
	 * vertical bar, as the 央视经济频道 response does.
	 */
	private static String cctvOne = "中央一台";
	private static String cctvTwo = "中央二台";
	private static String cctvThree = "中央三台";
	private static String cctvFour = "中央四台";
	private static String cctvFive = "中央五台";
	private static String cctvFiveB = "中央五台";
	private static String cctvSeven = "中央七台";
	private static String cctvEight = "中央八台";
	private static String cctvNine = "中央九台";
	private static String cctvTen = "中央十台";
	private static String cctvEleven = "中央十一";
	private static String cctvTwelve = "中央十二";
	private static String cctvNews = "中央新闻";
	private static String cctvChildren = "中央少儿";
	private static String cctvMusic = "中央音乐";
	private static String zhujiangChannel = "珠江频道";
	private static String innerMongoliaTv = "内蒙古卫视";
	private static String phoenixChinese = "凤凰中文";
	private static String heilongjiangTv = "黑龙江卫视";
	private static String chongqingTv = "重庆卫视";
	private static String actorThree = "周星驰";
	public  static String downChannel = "down_channel";
	private static String weeklyRecommend = "每周推荐";
	private static String brainTeaser = "烧脑悬疑";
	private static String blurayZone = "蓝光专区";
	private static String japanKoreaAsia = "日韩亚太";
	private static String cantoneseFilms = "粤语佳片";
	private static String womenCinema = "女性影院";
	private static String microFilmZone = "微电影区";
	private static String filmSpecial = "电影专题";
	private static String boxOfficeHit = "亿元票房";
	private static String warEpic = "战争风云";
	private static String crimeEpic = "警匪风云";
	private static String sciFiEpic = "科幻巨制";
	private static String previewTrailers = "抢先预告";
	private static String animatedFilms = "动画电影";
	private static String hkTwStrong = "港台强档";
	private static String japanKoreaThai = "日韩泰风";
	private static String obscureFilms = "冷门佳片";
	private static String comedyFilms = "爆笑喜剧";
	private static String microCinema = "微影院";
	private static String fashionKorea = "时尚日韩";
	private static String hkTwCompilation = "港台集锦";
	private static String westernStrong = "欧美强档";
	private static String hunanTv = "湖南卫视";
	private static String zhejiangTv = "浙江卫视";
	private static String funnyWeird = "爆笑搞怪";
	private static String realityShowStage = "真人秀场";
	private static String weeklyHot = "本周热门";
	private static String awardFilms = "获奖佳片";
	private static String otherRecommend = "其他推荐";
	private static String fashionKoreanStyle = "时尚韩风";
	private static String mainlandTheatre = "内地剧场";
	private static String dailyUsDrama = "天天美剧";
	private static String loveHk = "我爱HK";
	private static String costumeFilm = "古装掠影";
	private static String spyRelay = "谍战重重";
	private static String militaryIce = "军旅冰魂";
	private static String urbanFamily = "都市家庭";
	private static String countryLove = "乡村纯爱";
	private static String taiwanDramaCompilation = "台剧集锦";
	private static String tvSpecial = "电视专题";
	private static String satelliteHot = "卫视热播";
	private static String overseasDrama = "海外追剧";
	private static String warResist = "抗战风云";
	private static String tvbDrama = "TVB港剧";
	private static String onlineHot = "网络热播";
	private static String britishDrama = "英伦佳剧";
	private static String japaneseDrama = "热门日剧";
	private static String special = "专题";
	private static String unveilPlan = "脱光计划";
	private static String westernBlockbuster = "欧美大片";
	private static String actionWuxia = "动作武侠";
	private static String chineseAction = "华语猛片";
	/**
	 * The public digit strings share their texts with the qualityNames keys and with the
	 * video_definition and change_quality values, such as "2" in the 切换高清 response.
	 */
	public  static String digitThree = "3";
	private static String animeSpecial = "动漫专题";
	private static String theatreCinema = "剧场影院";
	private static String aprilNewAnime = "四月新番";
	private static String westernAnime = "欧美动漫";
	private static String shortFilms = "短片选集";
	private static String healingWarm = "温馨治愈";
	private static String documentarySpecial = "记录专题";
	private static String militaryBlood = "铁血军事";
	private static String natureExplore = "自然探索";
	private static String cosmosMystery = "宇宙奥秘";
	private static String animalWorld = "动物世界";
	private static String nationalGeo = "国家地理";
	private static String bbcZone = "BBC专区";
	private static String travelers = "旅游行者";
	private static String artGallery = "艺术长廊";
	private static String cultureStyle = "文化风情";
	private static String warmColdHuman = "冷暖人间";
	private static String eventSpecial = "事件专题";
	private static String vstOriginal = "VST自制";
	private static String onlineHitDrama = "网络神剧";
	private static String sharpRoast = "犀利吐槽";
	private static String kidsDance = "儿歌舞蹈";
	private static String kidsFilm = "少儿电影";
	private static String westernCartoon = "欧美动画";
	private static String storyCollection = "故事大全";
	private static String enlightenment = "启蒙教育";
	private static String newCityFashion = "新城时尚";
	private static String emotionalSoup = "情感鸡汤";
	private static String varietySpecial = "综艺专题";
	private static String satelliteSelect = "卫视精选";
	private static String japaneseKoreanWind = "日韩热风";
	private static String westernVariety = "欧美综艺";
	private static String talentShowZone = "选秀专区";
	private static String emotionLife = "情感生活";
	private static String parentChild = "亲子互动";
	private static String funnyOddball = "爆笑怪咖";
	private static String healthFood = "健康食尚";
	private static String musicFeast = "音乐盛宴";
	private static String hkTwWinds = "港台风云";
	private static String crosstalkSketch = "相声小品";
	private static String galaShow = "晚会曲艺";
	private static String lawSociety = "法制社会";
	private static String childhoodMemory = "童年回忆";
	private static String newPreview = "新播导视";
	private static String lightFunny = "轻松搞笑";
	private static String classicFinished = "经典完结";
	private static String youthPassion = "青春热血";
	private static String loliHealing = "萝莉治愈";
	private static String godDemonSciFi = "神魔科幻";
	private static String mysteryReasoning = "悬疑推理";
	private static String campusLove = "校园恋爱";
	private static String sportsCompetition = "运动竞技";
	public  static String digitTwo = "2";
	private static String fantasy = "奇幻";
	private static String wuxia = "武侠";
	private static String adventure = "冒险";
	private static String suspense = "悬疑";
	private static String biography = "传记";
	private static String sports = "运动";
	private static String music = "音乐";
	private static String microFilm = "微电影";
	private static String idol = "偶像";
	private static String emotion = "情感";
	private static String history = "历史";
	private static String classic = "经典";
	private static String village = "乡村";
	private static String sitcom = "情景";
	private static String mythology = "神话";
	private static String tvb = "TVB";
	private static String talent = "选秀";
	private static String interview = "访谈";
	private static String broadcast = "播报";
	private static String travel = "旅游";
	private static String food = "美食";
	private static String documentary = "纪实";
	private static String quyi = "曲艺";
	private static String life = "生活";
	private static String finance = "财经";
	private static String jobHunt = "求职";
	private static String characterTraining = "品格培养";
	private static String kidsVariety = "少儿综艺";
	private static String domesticClassic = "国产经典";
	private static String japaneseKoreanAnime = "日韩动画";
	private static String nostalgiaZone = "怀旧专区";
	private static String nba = "NBA";
	private static String cba = "CBA";
	private static String championsLeague = "欧冠";
	private static String laLiga = "西甲";
	private static String bundesliga = "德甲";
	private static String premierLeague = "英超";
	private static String serieA = "意甲";
	private static String ligue1 = "法甲";
	private static String chineseSuperLeague = "中超";
	private static String worldCup = "世界杯";
	private static String comedyGenre = "喜剧";
	private static String romance = "爱情";
	private static String actionGenre = "动作";
	private static String ethics = "伦理";
	private static String scienceFiction = "科幻";
	private static String war = "战争";
	private static String crime = "犯罪";
	private static String horror = "恐怖";
	private static String animation = "动画";
	private static String drama = "剧情";
	private static String costume = "古装";
	public  static String digitFour = "4";
	private static String hotBlood = "热血";
	private static String campus = "校园";
	private static String mechaWar = "机战";
	private static String parenting = "亲子";
	private static String braingame = "益智";
	private static String youth = "少年";
	private static String girl = "少女";
	private static String loli = "萝莉";
	private static String original = "原创";
	private static String inspiration = "励志";
	private static String competition = "竞技";
	private static String magic = "魔法";
	private static String fighting = "格斗";
	private static String youthful = "青春";
	private static String love = "恋爱";
	private static String mainland = "内地";
	private static String hongKong = "香港";
	private static String taiwan = "台湾";
	private static String usa = "美国";
	private static String korea = "韩国";
	private static String france = "法国";
	private static String uk = "英国";
	private static String india = "印度";
	private static String japan = "日本";
	private static String thailand = "泰国";
	private static String germany = "德国";
	private static String gameInteraction = "游戏互动";
	private static String entertainment = "娱乐";
	private static String fashion = "时尚";
	private static String dance = "舞蹈";
	private static String gala = "晚会";
	private static String matchmaking = "相亲";
	private static String scienceEducation = "科教";
	private static String online = "网络";
	private static String wellness = "健康";
	private static String sportsGeneral = "体育";
	private static String realityShowGeneral = "真人秀";
	private static String standUp = "脱口秀";
	private static String songDance = "歌舞";
	private static String sensualGenre = "情色";
	private static String artsLiterature = "文艺";
	private static String timeTravel = "穿越";
	private static String romanceNovel = "言情";
	private static String family = "家庭";
	private static String military = "军旅";
	private static String crimeInvestigation = "刑侦";
	private static String urban = "都市";
	private static String spy = "谍战";
	private static String palace = "宫廷";
	private static String medical = "医疗";
	private static String crosstalk = "相声";
	private static String sketch = "小品";
	public  static String digitOne = "1";
	/**
	 * Intent action names in the platform's dotted form, each naming a target screen; the activity
	 * field in the responses holds a literal action string of this general form.
	 */
	private static String topTenFilmAction = "elnerex.intent.action.ToptenzOfFilmActivity";
	private static String userSettingAction = "elnerex.intent.action.UserSettingActivity";
	private static String applicationAction = "elnerex.intent.action.ApplicationActivity";
	private static String appHomeAction = "elnerex.intent.action.AppHomeActivity";
	private static String hdPlayerAction = "elnerex.intent.action.HdPlayerActivity";
	private static String weatherSettingAction = "elnerex.intent.action.WeatherSettingActivity";
	private static String wallpaperSettingAction = "elnerex.intent.action.WallpaperSettingActivity";
	private static String aboutSettingAction = "elnerex.intent.action.AboutSettingActivity";
	private static String vodSettingAction = "elnerex.intent.action.VodSettingActivity";
	private static String settingVAction = "elnerex.intent.action.SettingVActivity";
	private static String rpsGameAction = "elnerex.intent.action.RPSGameActivity";
	private static String wifiAnalyzePackage = "com.brivelia.wifianalyze";
	private static String sportPackage = "com.brivelia.sport";
	private static String italy = "意大利";
	private static String spain = "西班牙";
	private static String australia = "澳大利亚";
	private static String canada = "加拿大";
	private static String russia = "俄罗斯";
	private static String ireland = "爱尔兰";
	private static String singapore = "新加坡";
	private static String indonesia = "印度尼西亚";
	private static String numberZero = "0";
	private static String numberOne = "1";
	private static String numberTwo = "2";
	private static String numberThree = "3";
	private static String numberFour = "4";
	private static String livePlayerAction = "elnerex.intent.action.LivePlayer";
	private static String vodTypeAction = "elnerex.intent.action.VodTypeActivity";
	private static String clearDataAction = "elnerex.intent.action.ClearDataActivity";
	private static String searchAction = "elnerex.intent.action.SearchActivity";
	private static String sportsAllAction = "elnerex.intent.action.SportsAllActivity";
	private static String compatiblePlayerAction = "elnerex.intent.action.CompatiblePlayer";
	private static String healthMainAction = "com.brivelia.c2dx.health.action.Main";
	private static String gamesHomeAction = "com.brivelia.games.action.HomeActivity";
	private static String childrenAction = "android.intent.action.vst.children";
	private static String studyMainAction = "com.brivelia.study.action.StudyMainActivity";
	private static String lancherAction = "elnerex.intent.action.LancherActivity";
	private static String recodeAction = "elnerex.intent.action.RecodeActivity";
	private static String watchFirstAction = "elnerex.intent.action.watch_first";
	public  static String digitZero = "0";
	public  static String codeOneZeroOne = "101";
	public  static String codeOneZeroZero = "100";
	public  static String liveList = "live_list";
	public  static String sourceChange = "source_change";
	public  static String liveFastForward = "live_fastforward";// 快进
	public  static String liveFastBackward = "live_fastbackward";// 快退
	public  static String livePlay = "live_play";// 播放
	public  static String livePause = "live_pause";// 暂停
	public  static String interaction = "interaction";// 交互
	/**
	 * Values for the app_control key: 下一集 returns next and 上一集 returns previous.
	 */
	public  static String nextAction = "next";
	public  static String previousAction = "previous";
	public  static String backAction = "back";
	public  static String exitAction = "exit";
	public  static String pageUp = "page_up";
	public  static String pageDown = "page_down";
	/**
	 * Volume values, sent under the key voice_volume (volumeControl).
	 */
	public  static String volumeUp = "volume_up";
	public  static String volumeDown = "volume_down";
	public  static String volumeSilent = "volume_silent";
	public  static String volumeReverse = "volume_reverse";
	/**
	 * Maps each Chinese numeral character 零 to 九 onto its value 0 to 9; filled once in the static
	 * block below and private to this class.
	 */
	private static final HashMap<String, Integer> chineseDigits = new HashMap<String, Integer>();
	/**
	 * Holds only the place characters 十, 百 and 千, so get returns null for any larger unit; for a
	 * numeral such as 三百 the digit value 3 times the unit value 100 gives 300.
	 */
	private static final HashMap<String, Integer> chineseUnits = new HashMap<String, Integer>();
	/**
	 * The reference is final but the map itself is an ordinary mutable HashMap; keys are the
	 * strings "0" to "4", so get("5") or an int-formatted key other than these returns null.
	 */
	public static final HashMap<String, String> qualityNames = new HashMap<String, String>();

	static {
		// Field initializers and static blocks run once, in source order, during class
		// initialization; each map is declared above the block that fills it, because a block
		// placed before its map's declaration could not use it by simple name.
		chineseDigits.put("一", 1);
		chineseDigits.put("二", 2);
		chineseDigits.put("三", 3);
		chineseDigits.put("四", 4);
		chineseDigits.put("五", 5);
		chineseDigits.put("六", 6);
		chineseDigits.put("七", 7);
		chineseDigits.put("八", 8);
		chineseDigits.put("九", 9);
		chineseDigits.put("零", 0);

		chineseUnits.put("十", 10);
		chineseUnits.put("百", 100);
		chineseUnits.put("千", 1000);

		// Example: the 切换高清 response carries change_quality "2", which this table names 高清, the
		// same word spoken in that phrase.
		qualityNames.put("0", "流畅");
		qualityNames.put("1", "标清");
		qualityNames.put("2", "高清");
		qualityNames.put("3", "超清");
		qualityNames.put("4", "蓝光");
	}


	/**
	 * Keys are whole phrases compared with String.equals through HashMap, so a phrase with extra
	 * spaces, punctuation or a different numeral form misses; each stored value is JSON text that
	 * includes "ret":"OK".
	 */
	private static Map<String, String> voiceCommands = new HashMap<String, String>();
	/**
	 * Keys are pinyin syllables with a tone digit each, separated by single spaces, such as shi2
	 * shang4 han2 feng1; spacing and tone digits must match exactly for a hit.
	 */
	private static Map<String, String> pinyinCommands = new HashMap<String, String>();

	static {
		// 全部无规则集合
		voiceCommands.put("中央一套",
				"{\"open_channel\":\"中央一台\",\"ret\":\"OK\"}");
		// Both the Arabic and the Chinese numeral spellings are stored as separate keys with the
		// same response, since lookup does no numeral conversion.
		voiceCommands.put("中央15套",
				"{\"open_channel\":\"中央音乐\",\"ret\":\"OK\"}");
		voiceCommands.put("中央十五套",
				"{\"open_channel\":\"中央音乐\",\"ret\":\"OK\"}");
		// The open_channel value holds two names joined by a vertical bar, the same separator
		// video_detail uses for several genres.
		voiceCommands.put("央视经济频道",
				"{\"open_channel\":\"中央二台|中央二台\",\"ret\":\"OK\"}");
		voiceCommands.put("重置应用",
				"{\"set_type\":\"optimization_reset\",\"activity\":\"myvst.intent.action.ClearDataActivity\",\"ret\":\"OK\"}");
		voiceCommands.put("清除数据",
				"{\"set_type\":\"optimization_cache\",\"activity\":\"myvst.intent.action.ClearDataActivity\",\"ret\":\"OK\"}");
		// Catalogue responses split the phrase into fields: search_word is the phrase without its
		// leading 我要看, video_district the region, vodtype a digit string and video_detail the
		// genre.
		voiceCommands
				.put("我要看美国动作电视剧",
						"{\"video_district\":\"美国\",\"search_word\":\"美国动作电视剧\",\"vodtype\":\"2\",\"activity\":\"myvst.intent.action.VodTypeActivity\",\"video_detail\":\"动作\",\"ret\":\"OK\"}");
		// Traced example: 我要看2014年美国的动画片 yields video_time "2014", video_district 美国, vodtype "3"
		// and video_detail 动画, with search_word keeping 2014年美国的动画片.
		voiceCommands
				.put("我要看2014年美国的动画片",
						"{\"video_district\":\"美国\",\"video_time\":\"2014\",\"search_word\":\"2014年美国的动画片\",\"vodtype\":\"3\",\"activity\":\"myvst.intent.action.VodTypeActivity\",\"video_detail\":\"动画\",\"ret\":\"OK\"}");
		// video_definition "2" here lines up with qualityNames, where "2" is 高清, the definition
		// spoken in the phrase; the 标清 variant further down carries "1".
		voiceCommands
				.put("我要看最新的高清韩剧",
						"{\"video_definition\":\"2\",\"video_navigation\":\"最近更新\",\"video_district\":\"韩国\",\"search_word\":\"最新的高清韩剧\",\"vodtype\":\"2\",\"activity\":\"myvst.intent.action.VodTypeActivity\",\"ret\":\"OK\"}");
		voiceCommands
				.put("我要看最新的少儿综艺",
						"{\"video_navigation\":\"最近更新\",\"search_word\":\"最新的少儿综艺\",\"vodtype\":\"8\",\"activity\":\"myvst.intent.action.VodTypeActivity\",\"ret\":\"OK\"}");
		voiceCommands.put("我要看直播",
				"{\"search_word\":\"直播\",\"activity\":\"myvst.intent.action.LivePlayer\",\"ret\":\"OK\"}");
		voiceCommands.put("我要看点播",
				"{\"search_word\":\"点播\",\"home_type\":\"vod\",\"activity\":\"myvst.intent.action.LancherActivity\",\"ret\":\"OK\"}");
		voiceCommands.put("速度优化",
				"{\"set_type\":\"optimization\",\"activity\":\"myvst.intent.action.ClearDataActivity\",\"ret\":\"OK\"}");
		// Several genres from one phrase are joined with a vertical bar in the order spoken:
		// 古装|恐怖|动作.
		voiceCommands
				.put("我要看2014年香港古装恐怖动作电影",
						"{\"video_district\":\"香港\",\"video_time\":\"2014\",\"search_word\":\"2014年香港古装恐怖动作电影\",\"vodtype\":\"1\",\"activity\":\"myvst.intent.action.VodTypeActivity\",\"video_detail\":\"古装|恐怖|动作\",\"ret\":\"OK\"}");
		voiceCommands
				.put("我要看综艺",
						"{\"search_word\":\"综艺\",\"vodtype\":\"4\",\"activity\":\"myvst.intent.action.VodTypeActivity\",\"ret\":\"OK\"}");
		// This key is already put above; HashMap.put replaces the earlier value, so lookup returns
		// this response, which has no vodtype and points at the children action instead.
		voiceCommands
				.put("我要看最新的少儿综艺",
						"{\"video_navigation\":\"最近更新\",\"search_word\":\"最新的少儿综艺\",\"activity\":\"android.intent.action.vst.children\",\"ret\":\"OK\"}");
		voiceCommands
				.put("影视抢先看",
						"{\"activity\":\"myvst.intent.action.watch_first\",\"ret\":\"OK\"}");
		// Only this volume phrase picks a direction; 音量调节 further down returns the same key with
		// an empty value.
		voiceCommands.put("音量加", "{\"voice_volume\":\"volume_up\",\"ret\":\"OK\"}");
		voiceCommands.put("换台", "{\"change_channel\":\"down_channel\",\"ret\":\"OK\"}");
		voiceCommands
				.put("播放天天向上",
						"{\"search_play\":\"天天向上\",\"activity\":\"myvst.intent.action.SearchActivity\",\"ret\":\"OK\"}");
		// Same title as 播放天天向上 but under search_word instead of search_play, so the two phrases
		// can be told apart by key.
		voiceCommands.put("帮我搜天天向上",
				"{\"search_word\":\"天天向上\",\"activity\":\"myvst.intent.action.SearchActivity\",\"ret\":\"OK\"}");
		// 桌面 and 首页 are separate keys holding identical responses, because matching is exact and
		// each wording needs its own entry.
		voiceCommands
				.put("桌面",
						"{\"home_type\":\"recommend\",\"activity\":\"myvst.intent.action.LancherActivity\",\"ret\":\"OK\"}");
		voiceCommands
				.put("首页",
						"{\"home_type\":\"recommend\",\"activity\":\"myvst.intent.action.LancherActivity\",\"ret\":\"OK\"}");
		voiceCommands.put("登录",
				"{\"activity\":\"myvst.intent.action.UserSettingActivity\",\"ret\":\"OK\"}");
		// These package responses carry video_detail alongside the package name and have no
		// activity key, unlike most entries.
		voiceCommands.put("体育", "{\"package\":\"com.vst.sport\",\"video_detail\":\"体育\",\"ret\":\"OK\"}");
		voiceCommands
				.put("我要看印度尼西亚电影",
						"{\"video_district\":\"印度尼西亚\",\"search_word\":\"印度尼西亚电影\",\"vodtype\":\"1\",\"activity\":\"myvst.intent.action.VodTypeActivity\",\"ret\":\"OK\"}");
		voiceCommands
				.put("我要打开软件更新",
						"{\"activity\":\"myvst.intent.action.AboutSettingActivity\",\"ret\":\"OK\"}");
		voiceCommands
				.put("打开网络优化",
						"{\"package\":\"com.vst.wifianalyze\",\"video_detail\":\"网络\",\"ret\":\"OK\"}");
		voiceCommands
				.put("打开播放设置",
						"{\"main_key\":\"播放设置\",\"activity\":\"myvst.intent.action.VodSettingActivity\",\"ret\":\"OK\"}");
		// Value next matches the nextAction constant; the previous phrase below matches
		// previousAction.
		voiceCommands.put("下一集", "{\"app_control\":\"next\",\"ret\":\"OK\"}");
		voiceCommands.put("上一集", "{\"app_control\":\"previous\",\"ret\":\"OK\"}");
		// The spoken numeral 五 is stored already converted to "5" in the response; lookup itself
		// never consults chineseDigits.
		voiceCommands.put("播放第五级", "{\"choose_video_num\":\"5\",\"ret\":\"OK\"}");
		// Same key and same value as the earlier put, so the replacement leaves what lookup
		// returns unchanged.
		voiceCommands
				.put("播放天天向上",
						"{\"search_play\":\"天天向上\",\"activity\":\"myvst.intent.action.SearchActivity\",\"ret\":\"OK\"}");
		// Sets both video_definition and change_quality to "2", which qualityNames names 高清.
		voiceCommands
				.put("切换高清", "{\"video_definition\":\"2\",\"change_quality\":\"2\",\"ret\":\"OK\"}");
		// Same shape as the 高清 phrase above, with video_definition "1", which qualityNames names
		// 标清.
		voiceCommands
				.put("我要看最新的标清韩剧",
						"{\"video_definition\":\"1\",\"video_navigation\":\"最近更新\",\"video_district\":\"韩国\",\"search_word\":\"最新的标清韩剧\",\"vodtype\":\"2\",\"activity\":\"myvst.intent.action.VodTypeActivity\",\"ret\":\"OK\"}");
		// Combines vodtype "4", the same code the plain 我要看综艺 phrase returns, with video_detail 晚会
		// to narrow the result.
		voiceCommands.put("我要看晚会综艺",
				"{\"search_word\":\"晚会综艺\",\"vodtype\":\"4\",\"activity\":\"myvst.intent.action.VodTypeActivity\",\"video_detail\":\"晚会\",\"ret\":\"OK\"}");
		// vodtype "5" has no matching public digit constant; the value exists only inside this
		// literal.
		voiceCommands
				.put("我要看纪录片",
						"{\"search_word\":\"纪录片\",\"vodtype\":\"5\",\"activity\":\"myvst.intent.action.VodTypeActivity\",\"ret\":\"OK\"}");
		voiceCommands.put("我要看动画片",
				"{\"search_word\":\"动画片\",\"vodtype\":\"3\",\"activity\":\"myvst.intent.action.VodTypeActivity\",\"video_detail\":\"动画\",\"ret\":\"OK\"}");
		// Activity-only responses: the reply names a screen and carries no other parameter.
		voiceCommands
				.put("抢遥控器",
						"{\"activity\":\"myvst.intent.action.RPSGameActivity\",\"ret\":\"OK\"}");
		voiceCommands.put("v键设置",
				"{\"activity\":\"myvst.intent.action.SettingVActivity\",\"ret\":\"OK\"}");
		// From here several responses name a feature only by their key, with an empty string as
		// the value.
		voiceCommands.put("音量调节", "{\"voice_volume\":\"\",\"ret\":\"OK\"}");
		voiceCommands.put("视频解码", "{\"change_decode\":\"\",\"ret\":\"OK\"}");
		voiceCommands.put("切换画面比例", "{\"change_screen\":\"\",\"ret\":\"OK\"}");
		voiceCommands.put("我想要选源", "{\"change_source\":\"\",\"ret\":\"OK\"}");
		voiceCommands.put("视频收藏", "{\"video_favor\":\"\",\"ret\":\"OK\"}");
		voiceCommands.put("弹幕开关", "{\"video_danmu\":\"\",\"ret\":\"OK\"}");
		voiceCommands.put("问题反馈", "{\"video_advice\":\"\",\"ret\":\"OK\"}");
		voiceCommands.put("推荐应用",
				"{\"activity\":\"myvst.intent.action.AppHomeActivity\",\"ret\":\"OK\"}");
		voiceCommands.put("全部应用",
				"{\"activity\":\"myvst.intent.action.ApplicationActivity\",\"ret\":\"OK\"}");
		// search_word is present but empty, unlike 帮我搜天天向上, which fills it with the title.
		voiceCommands
				.put("搜索",
						"{\"search_word\":\"\",\"activity\":\"myvst.intent.action.SearchActivity\",\"ret\":\"OK\"}");
		// Returns only a navigation value; its text equals the private documentarySpecial label.
		voiceCommands
				.put("记录专题",
						"{\"video_navigation\":\"记录专题\",\"ret\":\"OK\"}");

		// 拼音集合
		pinyinCommands
				.put("shi2 shang4 han2 feng1",
						"{\"video_navigation\":\"时尚韩风\",\"ret\":\"OK\"}");
	}

	/**
	 * The response for a whole spoken phrase, or for its pinyin form; null when neither table has it.
	 */
	public static String lookup(String phrase) {
		// The exact-phrase table is consulted first, so a phrase present in both tables always
		// gets the voiceCommands response; HashMap.get accepts null and returns null for an absent
		// key, so lookup(null) returns null.
		String response = voiceCommands.get(phrase);
		// Falls back to the pinyin table only when the first lookup found nothing; for example
		// shi2 shang4 han2 feng1 misses voiceCommands and returns the 时尚韩风 navigation response,
		// and a miss in both returns null.
		return response != null ? response : pinyinCommands.get(phrase);
	}
}
