/*
 * Holds the channel-navigation state: the category list, the channels of the current category, and
 * two cursors into them, typeIndex and infoIndex. reloadTypes rebuilds categories from the
 * database and config, and loadChannels fills channelInfos for one category id. The select and
 * switch methods move the cursors, crossing into neighbouring categories when the channel cursor
 * runs off either end. Callers read the position through getCurrentType and getCurrentChannelInfo.
 * Only reloadTypes is synchronized; the other methods change the shared fields without locking,
 * and refreshAsync runs reloadTypes on its own thread.
 */
package hdp.channel;

import android.util.Log;

import app.http.MyApp;
import com.orm.database.bean.ChannelInfo;
import com.orm.database.bean.ChannelType;
import com.orm.database.dao.ChannelInfoDao;
import com.orm.database.dao.ChannelTypeDao;
import com.galdetec.download.util.StringUtils;
import hdp.settings.AppConfig;
import hdp.util.HdpLog;

import java.util.Iterator;
import java.util.List;

/***
 * 频道数据管理
 *
 */
public class ChannelListModel {
    private static String logTag = "ChannelListModel";

    /**
     * Created when the class loads, so the constructor's database work happens then and the null
     * check in getInstance does not normally fire.
     */
    private static ChannelListModel instance = new ChannelListModel();

    /*** 切换分类的次数限制 */
    int switchLimit = 7;

    ChannelTypeDao channelTypeDao = null;

    /**
     * typeIndex points into channelTypes and infoIndex into channelInfos. Neither is clamped when
     * the lists change, so reads go through getChannelType and getChannelInfo, which return null
     * when out of range.
     */
    private int typeIndex;
    private int infoIndex;

    /*** 当前频道分类  */
    private String currentTypeId;

    /**全部原始分类*/
    List<ChannelType> allTypes = null ;
    
    /*** 当前分类频道 */
    List<ChannelInfo> channelInfos ;
    /*** 频道分类 */
    volatile List<ChannelType> channelTypes ;

    public static ChannelListModel getInstance (){
        if(instance == null ){
            instance = new ChannelListModel() ;
        }
        return instance;
    }

    /**
     * Needs MyApp.getApp() to be ready when the class loads, since it builds the DAO and the
     * category list straight away.
     */
    private ChannelListModel(){

        if(null == channelTypeDao){
            channelTypeDao = ChannelTypeDao.getInstance(MyApp.getApp());
        }

        reloadTypes();
    }

    /***
     *根据分类名称重置下表；
     * @param channelType
     */
    private void updateTypeIndexByName(ChannelType channelType){
        // Matches by name, not id. It leaves typeIndex unchanged when no name matches, and any
        // exception, such as from a null list or name, also leaves it unchanged.
        try {
            int index = 0 ;
            Iterator<ChannelType> iterator = channelTypes.iterator();
            while(iterator.hasNext()){
                ChannelType type = iterator.next() ;
                if(type.getName().equals(channelType.getName())){
                    typeIndex = index ;
                    return;
                }
                index++;
            }
        }catch (Exception ex){
        }
    }

    /***
     * 重置频道索引；
     * @param info
     */
    private void updateInfoIndex(ChannelInfo info){
        // With a missing or empty list the cursor goes to 0. When the id is not found, it keeps
        // its old value.
        if(channelInfos == null || channelInfos.size() <= 0){
            infoIndex = 0 ;
            return;
        }

        for (int i = 0; i < channelInfos.size(); i++){
            ChannelInfo info2 = channelInfos.get(i) ;
            if(info2.getId() == info.getId()){
                infoIndex = i ;
                return;
            }
        }
    }

    /***
     * 是否包含频道分类；
     */
    private boolean containsTypeId(String typeId){

        // Ids are compared as strings, so a type id of 12 matches "12" but not "012".
        if(typeId == null ||channelTypes == null || channelTypes.size() == 0){
            return false;
        }

        Iterator<ChannelType> iterator = channelTypes.iterator();
        while(iterator.hasNext()){
            ChannelType type = iterator.next();
            if((type.getId() + "").equals(typeId)){
                return true;
            }
        }

        return false;
    }

    private void resetInfoIndex(){
        infoIndex = 0;
    }

    public ChannelInfo getChannelInfo(int index) {
        // Returns null for an index below 0 or past the end, for example index 5 when there are 5
        // channels.
        if(index < 0 || channelInfos == null || index > channelInfos.size() - 1){
            return null;
        }
        ChannelInfo channelInfo = null;
        try {
            channelInfo = channelInfos.get(index) ;
        }catch (Exception e){
        }
        return channelInfo;
    }

    /**根据ChannelInfo选中一个频道***/
    public void selectChannelInfo(ChannelInfo channelInfo) {
        // Sets typeIndex to the first category whose id equals the channel's item id; both config
        // branches run the same comparison. It only moves typeIndex, so the caller must still load
        // channels and set infoIndex.
        if(channelTypes == null || channelInfo == null ){
            return ;
        }

        boolean findResult = false ;
        for (int i = 0 ;i < channelTypes.size() ;i++) {
            ChannelType type = channelTypes.get(i) ;
            if(type != null ) {

                if(AppConfig.getConfig().getHBWSJM()){
                    if((channelInfo.getItemid()+"").equals(type.getId()+"")){
                        typeIndex = i;
                        findResult = true;
                        break;
                    }
                }else{
                    try {
                        if((channelInfo.getItemid()+"").equals(type.getId()+"")){
                            typeIndex = i;
                            findResult = true;
                            break;
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }
        }
        // When no category matched, the channel is looked up again by its number, and the method
        // retries with that record only if its item id differs. Recursion stops once a record
        // shares the item id or none is found. A non-numeric number throws in Integer.valueOf and
        // is printed.
        if(!findResult){
            try {
                ChannelInfo info = findChannelInfoByNum(Integer.valueOf(channelInfo.getNum()));
                if(info != null && !(info.getItemid()+"").equals(channelInfo.getItemid()+"")){
                    selectChannelInfo(info);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A missing category, or one not in the current list, is derived from the channel through
     * selectChannelInfo; otherwise the given one is used. In both cases that category's channels
     * are loaded before updateInfoIndex searches them by id.
     */
    public void selectChannel(ChannelInfo channelInfo,ChannelType channelType){
        if(null == channelInfo ){
            return ;
        }

        if(channelType == null|| !containsTypeId(channelType.getId()+"")){
            selectChannelInfo(channelInfo);
            loadChannels((getSelectedType().getId()+""));
        }else {
            setTypeIndexById((channelType.getId()+""));
            loadChannels((channelType.getId()+""));
        }
        updateInfoIndex(channelInfo);
    }

    /***
     * 重置频道列表
     * @param itemId
     */
    public void loadChannels(String itemId){
        // currentTypeId is set even for an empty id, and in that case channelInfos keeps the
        // previous category's list. A non-numeric id throws in Integer.valueOf and is logged,
        // which also keeps the old list.
        try {
            currentTypeId = itemId ;
            if(!StringUtils.isEmpty(itemId)){
                channelInfos = ChannelInfoDao.getInstance(MyApp.getApp()).getByChannelType(Integer.valueOf(itemId));
            }

            Log.d(logTag, "init channel count: " + getChannelInfoCount());
        }catch (Exception e){
            HdpLog.logError(e);
        }
    }

    /**根据频道分类ID，频道ID选中一个频道***/
    public void selectChannelById(String channelTypeId,int channelInfoId) {
        // Reloads categories first so that a newly stored category id can be found. An unknown
        // category is resolved from the channel record. If that record does not exist, infoIndex
        // is reset and typeIndex stays where it was. Finally infoIndex is set by id, landing on 0
        // when the id is not in the loaded list.
        reloadTypes();
        if(channelTypeId == null || !containsTypeId(channelTypeId)){
            ChannelInfo info = ChannelInfoDao.getInstance(MyApp.getApp()).queryById(channelInfoId) ;
            if(info != null){
                selectChannelInfo(info);
            }else {
                resetInfoIndex();
            }
            if(getSelectedType() !=null){
                loadChannels(getSelectedType().getId()+"");
            }

        }else {
            setTypeIndexById(channelTypeId);
            loadChannels(channelTypeId);
        }
        setInfoIndexById(channelInfoId);
    }

    /**
     * Moves the channel cursor by nCount. When the cursor leaves the list, it walks the categories
     * in that direction, loading each, until one has channels or the walk returns to the starting
     * category. Example: with 10 channels at infoIndex 9, moving right by 1 gives 10, so the next
     * category is loaded and infoIndex becomes 0.
     */
    public void switchByKey(boolean left, int nCount) {
         ChannelType channelType ;
            if(left) {
                infoIndex -= nCount;
            } else {
                infoIndex += nCount;
            }
        //记录下当前分类的位置
        int j = typeIndex ;
            if(infoIndex < 0) {
                int step = 1;
                /**本分类没有频道时继续切换分类，直到有内容的分类或循环了一圈***/
                do {
                    step++;
                    if (step < switchLimit) {
                        moveTypeIndex(-1);
                        channelType =  getCurrentType();
                        Log.e("-－方向键11-切换分类---name-->",channelType.getName() +"id:"+channelType.getId()) ;
                        loadChannels(channelType.getId()+"");
                    } else {
                        break;
                    }
                } while (getChannelInfoCount() <= 0 && j != typeIndex);

                // Going left lands on the last channel of the reached category. If that category
                // is empty, the size is 0 and infoIndex becomes -1, which getChannelInfo answers
                // with null.
                if (channelInfos != null)
                    infoIndex = channelInfos.size() - 1;

            } else if (infoIndex >= getChannelInfoCount()) {
                int step = 1;
                /**本分类没有频道时继续切换分类，直到有内容的分类或循环了一圈***/
                do {
                    step++;
                    if (step < switchLimit) {
                        moveTypeIndex(1);
                    } else {
                        break;
                    }
                    channelType =  getCurrentType();
                    Log.e("-－-－方向键22-切换分类---name-->",channelType.getName() +"id:"+channelType.getId()) ;
                    loadChannels(channelType.getId()+"");
                } while (getChannelInfoCount() <= 0 && j != typeIndex);

                // Going right always lands on the first channel, however far nCount overshot the
                // end.
                infoIndex = 0;
            }
    }

    /** 根据频道id找到频道在集合中的下标***/
    public int findInfoIndexById(int channelId) {
        int index = 0 ;
        if(channelInfos !=  null ){
            final int size = channelInfos.size();
            for (int i = 0; i < size; i++) {
                ChannelInfo channelInfo = channelInfos.get(i) ;
                if(channelInfo.getId() ==  channelId ){
                    return i;
                }
            }
        }

        return index;
    }

    /***
     * 根据typeId找到在频道分类集合中的下标；
     * @param typeId
     * @return
     */
    public int findTypeIndexById(String typeId){
        // As with channel ids, 0 means either the first category or no match, including a null id
        // or list.
        int index = 0 ;
        if(typeId ==  null ||channelTypes == null){
            return index ;
        }

        for (int i = 0 ; i < channelTypes.size() ;i++){
            ChannelType channelType = channelTypes.get(i);
            if((channelType.getId()+"").equals(typeId)){
                return i;
            }
        }

        return index ;
    }

    public List<ChannelInfo> getChannelInfos(){
        return channelInfos ;
    }

    public ChannelType getChannelType(int index){
        if(index < 0){
            return null;
        }
        if(channelTypes ==  null || channelTypes == null || index > channelTypes.size() - 1 ){
            return null;
        }

        return channelTypes.get(index);
    }

    /**
     * Runs reloadTypes on a new thread. The new list is built locally and published with one
     * assignment to the volatile field, so readers see either the old list or the finished new
     * one.
     */
    public void refreshAsync() {
        new Thread(new ChannelListRefresher(this)).start();
    }

    public void setTypeIndexById(String typeId) {
        typeIndex = findTypeIndexById(typeId);
    }

    /**
     * Order matters: the push category is inserted, and category 2003's hidden flag is set from
     * the ShowLast setting, before getAll reads the table, so the read reflects both. Custom,
     * first net-collect, first net-share and area categories are then appended after all stored
     * ones.
     */
    public synchronized void reloadTypes() {

        if(channelTypeDao == null ){
            channelTypeDao = ChannelTypeDao.getInstance(MyApp.getApp()) ;
        }

       //先更新推送
        channelTypeDao.insertPushType();
        if (AppConfig.getConfig().getShowLast()) {
            channelTypeDao.hideType(false,2003);
        }else {
            channelTypeDao.hideType(true,2003);
        }

       //拿到所有的原始分类
        List<ChannelType> types = channelTypeDao.getAll();

       //自定义分类
        if(channelTypeDao !=  null && channelTypeDao.hasCustom() && channelTypeDao.getCustomTypes() != null){
            types.addAll(channelTypeDao.getCustomTypes()) ;
        }
        if(channelTypeDao.hasNetCollect() && channelTypeDao.getFirstNetCollectType() !=null){
            types.add(channelTypeDao.getFirstNetCollectType());
        }

        if(channelTypeDao.hasNetShare() && channelTypeDao.getFirstNetShareType() != null){
            types.add(channelTypeDao.getFirstNetShareType()) ;
        }

        //自定义地区分类
        String area = AppConfig.getConfig().getLiveArea() ;
        // When the configured area is the literal 自动, no area category is added. Any other value
        // is looked up and appended only if found.
        if(!("自动").equals(area)){
            ChannelType channelType = channelTypeDao.getTypeByArea(area);
            if(channelType != null){
                types.add(channelType);
            }
        }
        channelTypes = types;
    }

    public void setInfoIndexById(int channelId) {
        infoIndex = findInfoIndexById(channelId);
    }

    /**
     * Prefers the category named 中央频道, falling back to the category at index 0. The loop below
     * exits only once channelInfos is non-null, calling fetchTypeRecursive to step through
     * categories until one yields a list.
     */
    public void loadDefaultChannel() {
        typeIndex = 0 ;
        ChannelType type = ChannelTypeDao.getInstance(MyApp.getApp()).getByTypeName("中央频道");
        if(type == null){
            type = getCurrentType();
        }
        if(type != null){
            updateTypeIndexByName(type);
            loadChannels(type.getId()+"");

            /**解决频道显示的问题***/
            while(channelInfos == null){
                HdpLog.printMessage("递归获取频道－－当频道号是空时候！"+typeIndex);
                fetchTypeRecursive();
            }
            infoIndex = 0;
        }
    }

    /**
     * Moves typeIndex by offset and wraps at both ends. When there are 1 to 3 custom categories,
     * landing exactly on index typeCount minus that number sends the cursor to 0 instead. Example:
     * with 10 categories and 2 custom ones, moving right from 7 reaches 8 = 10 - 2, so typeIndex
     * becomes 0. With 4 or more custom categories, or when reading them fails, only the wrapping
     * applies.
     */
    public void moveTypeIndex(int offset) {

        int switchStart = 0;
        try {
            List<ChannelType> customChannel = channelTypeDao.getCustomTypes();
            if (customChannel != null) {
                switchStart = customChannel.size();
            }
        } catch (Exception ex) {

        }

        typeIndex += offset;
        int typeCount = getTypeCount();

        if (typeIndex < 0) {
            typeIndex = typeCount - 1;
        } else if (typeIndex > typeCount - 1) {
            typeIndex = 0;
        } else {
            if (switchStart > 0) {
                switch (switchStart) {
                    case 1:
                        if (typeIndex == typeCount - 1) {
                            typeIndex = 0;
                        }
                        break;
                    case 2:
                        if (typeIndex == typeCount - 2) {
                            typeIndex = 0;
                        }
                        break;
                    case 3:
                        if (typeIndex == typeCount - 3) {
                            typeIndex = 0;
                        }
                        break;
                }
            }
        }
    }

    /**
     * Advances at most one step per call, and only while channelInfos is null. It moves to the
     * next index and loads that category. Once the next index would reach the size of allTypes, it
     * sets typeIndex to 0 without loading, so the following call loads index 1. allTypes is read
     * from the database once and cached, and its size, not channelTypes', is the bound.
     */
    public void fetchTypeRecursive() {
        ChannelType type = getCurrentType();
        
        if(allTypes == null){
        	allTypes = ChannelTypeDao.getInstance(MyApp.getApp()).getAll();
        }
        HdpLog.printMessage("递归dataAllTypes频道－-->"+allTypes.size());
        if (channelInfos == null) {
            if ((typeIndex + 1) < allTypes.size()) {
                typeIndex = typeIndex + 1;
                type = getSelectedType();
                loadChannels(type.getId()+"");
            } else {
                typeIndex = 0;
            }
        }
    }

    public void setInfoIndex(int i) {
        infoIndex = i ;
    }

    /**
     * Returns null when no channel has that number or when the query throws.
     */
    public ChannelInfo findChannelInfoByNum(int itemCount) {
        ChannelInfo info = null;
        try {
            info = ChannelInfoDao.getInstance(MyApp.getApp()).queryByNum(itemCount) ;

        }catch (Exception e){

        }
        return info;
    }

    public ChannelType getCurrentType(){
        return  getChannelType(typeIndex);
    }

    public int getTypeCount(){
        return channelTypes == null ? 0 :channelTypes.size() ;
    }

    public int getChannelInfoCount() {
        return channelInfos  == null ? 0 :channelInfos.size() ;
    }

    public boolean hasChannelInfos(){
        return channelInfos != null && channelInfos.size() >0 ;
    }

    public int getInfoIndex(){
        return infoIndex ;
    }

    public ChannelInfo getCurrentChannelInfo(){
       return getChannelInfo(infoIndex) ;
    }

    public ChannelType getSelectedType(){
        return getChannelType(typeIndex) ;
    }


}
