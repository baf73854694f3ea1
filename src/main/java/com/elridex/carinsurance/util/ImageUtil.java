/*
 * Collapses an array of image address strings into a list of distinct entries, skipping empty
 * ones, where each entry counts its occurrences and records the array indexes where it appeared;
 * getList scans in order and relies on isExist both to detect a match and to update that match.
 */
package com.elridex.carinsurance.util;

import java.util.ArrayList;
import java.util.List;

public class ImageUtil {

	/**
	 * 返回不重复的图片列表，并统计重复次数
	 * @param mAdds 图片数组
	 * @return List<ImageUrl> 图片列表
	 */
	public static List<ImageUrl> getList(String[] mAdds){
		//提取出所有的网络图片
		List<ImageUrl>mList = new ArrayList<ImageUrl>();//最终提取出来的图片列表
		// Entries follow first-occurrence order and positions stay ascending, e.g.
		// {"a","","b","a"} gives a with num 2 at [0,3] and b with num 1 at [2].
		for(int i=0;i<mAdds.length;i++){
			if(Utils.isEmapty(mAdds[i]))
				continue;//图片为空时，跳过
			//判断图片是否已经存在于图片列表中
			if(!isExist(mAdds[i],mList,i)){
				//如果不存在就添加进去
				ImageUrl imageUrl = new ImageUrl(new ArrayList<Integer>());
				imageUrl.setImageUrl(mAdds[i]);
				imageUrl.setNum(1);
				imageUrl.getPositions().add(i);
				mList.add(imageUrl);
			}
		}
		return mList;
	}
	/**
	 * A true result means the matching entry was already updated here, so the caller must not add
	 * another.
	 */
	private static boolean isExist(String netAdd,List<ImageUrl>mList,int position){
		//判断图片是否已经存在于图片列表中
		boolean result = false;
		for(ImageUrl image:mList){
			if(netAdd.equals(image.getImageUrl())){
				image.setNum(image.getNum()+1);//如果图片已经存在，就重复计数
				image.getPositions().add(position);//添加图片的坐标
				result = true;
				break;
			}
		}
		return result;
	}
	public static class ImageUrl{
		private String imageUrl;
		private int num;
		private List<Integer>positions;
		/**
		 * The given list is stored as is and appended to by getList.
		 */
		public ImageUrl(List<Integer>positions){
			this.positions = positions;
		}
		public String getImageUrl() {
			return imageUrl;
		}
		public void setImageUrl(String imageUrl) {
			this.imageUrl = imageUrl;
		}
		public int getNum() {
			return num;
		}
		public void setNum(int num) {
			this.num = num;
		}
		public List<Integer> getPositions() {
			return positions;
		}
		public void setPositions(List<Integer> positions) {
			this.positions = positions;
		}
	}
}
