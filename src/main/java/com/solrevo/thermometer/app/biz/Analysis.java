/*
 * Matches a set of integer feature codes against a dictionary whose keys are comma-joined integer
 * lists and whose values are remarks, and returns a list of one-entry maps from each matched key
 * to its remark. The constructor copies the key set into dictKeys and records the element count of
 * the longest key. doAnalysis sorts the features, then calls getMatchs when some key is at least
 * as long as the feature set and getReverseMatchs otherwise. getMatchs compares keys with joined
 * orderings built by permutation, first for the whole set, then for smaller sizes through the
 * recursive getSubMatch, and finally falls back to single features.
 */
package com.solrevo.thermometer.app.biz;

import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 分析工具类
 */
public class Analysis {
	private static final String TAG = Analysis.class.getSimpleName();
	
	private Map<String, String> datas;
	private String[] dictKeys;
	private int dictKeyMaxLength;	//字典中存储的备注信息中元素的最大个数
	
	public Analysis(Map<String, String> dictData) {
		this.datas = dictData;
		// dictKeys must be allocated before calDictKeyMaxLength runs, because that method fills it
		// by index in the map's key iteration order, and that order later decides which key wins
		// ties.
		dictKeys = new String[this.datas.size()];	//跟字典中key--备注数量保持一致
		calDictKeyMaxLength();
	}
	
	public static String intArraySplit(int[] array) {
		return intArraySplitByChar(array, ",");
	}
	
	/**
	 * Puts splitChar between elements but not after the last, so {1,2,5} gives "1,2,5"; dictionary
	 * keys are compared against this joined form.
	 */
	public static String intArraySplitByChar(int[] array, String splitChar) {
		StringBuilder sb = new StringBuilder();
		int i=0;
		for(int ele:array) {
			if(i++ < array.length-1) {
				sb.append(ele).append(splitChar);
			} else {
				sb.append(ele);
			}
		}
		
		return sb.toString();
	}
	
	/**
	 * Logs and returns null when the dictionary or the features are empty; otherwise returns a
	 * list, which may itself be empty.
	 */
	public List<Map<String, String>> doAnalysis(int[] features) {
		List<Map<String, String>> result = null;
		if(datas.isEmpty() || features.length == 0) {
			Log.e(TAG, "Analysis Dict data is empty or features is empty!");
		} else {
			// Sorts the caller's array in place; getReverseMatchs relies on ascending order
			// because it looks for keys as substrings of the joined features.
			Arrays.sort(features);
			// For example, keys "1,2" and "3" give a maximum length of 2, so features {3,1} go to
			// getMatchs and {1,2,3} go to getReverseMatchs.
			if(dictKeyMaxLength >= features.length) {
				//字典中key的最大长度>=features.length
				result = getMatchs(features);
			} else {
				result = getReverseMatchs(features);
			}
		}
		
		return result;
	}
	
	//计算字典中存储的备注信息中元素的最大个数
	//同时顺带把字典中的key累起来
	private void calDictKeyMaxLength() {
		int maxlength = 0;
		int i=0;
		for(String key:datas.keySet()) {
			String[] tmp = key.split(",");
			maxlength = (tmp.length > maxlength) ? tmp.length : maxlength;
			dictKeys[i++] = key;
		}
		
		dictKeyMaxLength = maxlength;
	}
	
	/*
	 * 当字典中d-备注无法满足，即字典中d的最大组合数量小于features中元素数量
	 * 1.从字典中取出，features中包含的元素组成的字典中的所有组合
	 * 2.如果不存在这样的组合，则逐个取features中每个元素对应的备注
	 * 3.如果存在组合，则取其中最长的某个组合对应的备注
	 */
	private List<Map<String, String>> getReverseMatchs(int[] features) {
		List<Map<String, String>> result = new ArrayList<Map<String, String>>();
		String strFeature = intArraySplit(features);
		List<String> keyMatched = new ArrayList<String>();
		
		// A key matches when it is a run of whole numbers of the sorted, joined features: "1,2,5"
		// matches "1,2" and "2,5" but not "1,5", and "13" does not match "3".
		for(String key:dictKeys) {
			if(("," + strFeature + ",").contains("," + key + ",")) {
				keyMatched.add(key);
			}
		}
		
		// When no key matched, each feature is looked up on its own, giving one map per feature;
		// its remark is null if the single number is not a key.
		if(keyMatched.isEmpty()) {
			for(int key:features) {
				Map<String, String> resultMap = new HashMap<String, String>();
				resultMap.put(String.valueOf(key), datas.get(String.valueOf(key)));
				result.add(resultMap);
			}
		} else {
			String key = null;
			int maxLen = 0;
			// Keeps the key with the most elements, and only that key is returned; because the
			// comparison is strict, the earliest key in dictKeys order wins a tie.
			for(String s_key:keyMatched) {
				int eles_count = s_key.split(",").length;
				if(eles_count > maxLen) {
					maxLen = eles_count;
					key = s_key;
				}
			}
			
			if(key != null) {
				Map<String, String> resultMap = new HashMap<String, String>();
				resultMap.put(key, datas.get(key));
				result.add(resultMap);
			}
		}
		
		return result;
	}
	
	/*
	 * 字典中d<=用户features中元素数量
	 * 1.是否使用了features中的所有元素？
	 * 			是：直接从字典中获取对应的备注
	 * 			否：用用户features中去掉字典中已用元素，剩下的元素也分析下，这里就可以用递归
	 * 递归出口：
	 * 			1.已无元素可分了
	 * 			2.当前分出的n个元素，在字典中已无对应的备注了
	 * 递归入口：
	 * 			将当前n个元素去掉后的元素
	 */
	private List<Map<String, String>> getMatchs(int[] features) {
		List<Map<String, String>> result = new ArrayList<Map<String, String>>();
		// Holds all n! orderings of the features, so {1,2} yields {1,2} and {2,1}; the first
		// dictionary key equal to any joined ordering is returned alone.
		int[][] elements = permutation(features, features.length);
		
		//如果features集合的len个数字能全排列获得备注信息
		for(String key:dictKeys) {
			for(int[] ele:elements) {
				if(key.equals(intArraySplit(ele))) {
					Map<String, String> resultMap = new HashMap<String, String>();
					resultMap.put(key, datas.get(key));
					result.add(resultMap);
					return result;
				}
			}
		}
		
		//全排列没有与之对应的备注信息，则依次尝试分出len-1个、len-2个...直到2个元素的排列看是否有对应的备注信息
		//如果字典中存在features的子集合的排列，那么features集合多余出来的元素取备注则直接取单个就行了
		int loopBegin = features.length-1;
		List<String> rslt = new ArrayList<String>();;
		// Tries subset sizes from length-1 down to 2 and stops at the first size with any match,
		// so after a break loopBegin is at least 2; it drops below 2 only when nothing matched.
		for(;loopBegin>=2;loopBegin--) {
			System.out.println("loopBegin=" + loopBegin);
			rslt = getSubMatch(features, loopBegin);
			if(rslt != null && rslt.size() > 0) {
				break;
			}
		}
		
		//字典中不包含features集合中任何的2个元素或更多元素的排列
		if(loopBegin < 2) {
			if(rslt == null) {
				rslt = new ArrayList<String>();
			}
			for(int ele:features) {
				rslt.add(ele+"");
			}
		}
		
		if(rslt != null && rslt.size() > 0) {
			for(String key:rslt) {
				Map<String, String> resultMap = new HashMap<String, String>();
				resultMap.put(key, datas.get(key));
				result.add(resultMap);
			}
		}
		
		return result;
	}
	
	
	//返回给定数组中所有n个元素的排列的key列表
	private List<String> getSubMatch(int[] features, int n) {
		int[][] elements = permutation(features, n);
		List<String> resultList = new ArrayList<String>();
		
		//如果features集合的n个数字的排列能获得备注信息
		for(String key:dictKeys) {
			for(int[] ele:elements) {
				if(key.equals(intArraySplit(ele))) {
					resultList.add(key);
				}
			}
		}
		
		if(resultList.size() == 0) {
			resultList = null;
		} else {
			if(n != 1) {
				//递归计算剩余元素的情况
				List<String> surplusKeyList = new ArrayList<String>();
				// For each matched key, rebuilds the features as strings and removes one
				// occurrence of each key element, so features {1,2,3} with key "1,2" leave ["3"].
				for(String key:resultList) {
					String[] elements_str = key.split(",");
					List<String> surplusList = new ArrayList<String>();
					for(int ele:features) {
						surplusList.add(ele+"");
					}
					
					for(String ele_str:elements_str) {
						surplusList.remove(ele_str);
					}
					
					int [] surplusArray = new int[surplusList.size()];
					for(int i=0;i<surplusList.size();i++) {
						surplusArray[i] = Integer.parseInt(surplusList.get(i));
					}
					
					// Recurses on the whole remainder at its full length, so a remainder counts as
					// matched only when all of it forms one key in some order; otherwise its
					// elements are added one by one.
					List<String> surplusKey = getSubMatch(surplusArray, surplusArray.length);
					if(surplusKey == null) {
						surplusKeyList.addAll(surplusList);
					} else {
						surplusKeyList.addAll(surplusKey);
					}
				}
				
				if(surplusKeyList.size() > 0) resultList.addAll(surplusKeyList);
				
			}
		}
		
		
		return resultList;
	}
	
	
	//		1.定义 n！ = n * (n-1) * (n-2) * ... * 2 * 1
    //		2.假设我们要从n个不同元素中任取m个元素进行排列，则排列的个数 = n！/ (n-m)! →
    //		    2.1 n！= n * (n-1) * (n-2) * ... * 2 * 1 = n * (n-1) *...* (n-m+1) * (n-m)*(n-m-1)* ...*2*1 = n*(n-1)*...*(n-m+1)*(n-m)！
    //          2.2 用排列个数的计算公式减法左右两边各乘 (n-m)！→        n！ / (n - m)! =  n * (n-1) *... * (n-m+1)
	
	//从n个不同元素中任取m个元素进行排列的个数
	private static int numOfPermutation(int n, int m) {
		// Invalid arguments are only logged; the product below is still computed and returned.
		if(n <= 0 || m <= 0 || m > n) {
			Log.e(TAG, "从n个不同元素中任取m个元素进行排列! n, m应满足： n > 0 且 0 < m <= n");
		}
		
	    int result = 1;
	    // Multiplies n down to n-m+1, so n=4, m=2 gives 4*3=12 and m=0 gives 1; the int product
	    // wraps once the count passes Integer.MAX_VALUE, as with n=m=13.
	    for (int i = n; i > n - (m - 1) - 1; i--) {
	         result *= i;
	    }
	    
	    return result;
	}
	
	//n个元素取m个元素的排列个数
	private static int numOfArrayPermutation(int[] array, int m) {
		return numOfPermutation(array.length, m);
	}
	
	/**
	 * 取数组array的m个元素的排列 
	 * 依次固定数组中的每个元素A[i]作为排列结果中的第一个元素
	 * 再取数组A中除A[i]之外的其余元素的（m-1）个元素的排列
	 * @param array
	 * @param m
	 */
	public static int[][] permutation(int[] array, int m) {
		// Allocates n!/(n-m)! rows of width m; when m is 1, each element becomes its own row.
		int[][] result = new int[numOfArrayPermutation(array, m)][m];	//存储排列结果的二维数组
		
		 if (m == 1) {
            for(int j = 0; j < array.length; j++){
                result[j][0] = array[j];
            }
		 } else {
			 // Rows i*t through i*t+t-1 start with array[i], and from column 1 on they hold the
			 // (m-1)-permutations of the other elements, so {1,2,3} with m=2 gives
			 // {1,2},{1,3},{2,1},{2,3},{3,1},{3,2}.
			 for(int i = 0; i < array.length; i ++) {
	            	//删除数组中的第i个元素
	                int[] temp = delete(array, i);
	                //求剩余n-1个元素的m-1个元素的排列
	                int t = numOfArrayPermutation(temp, m - 1);
	                //先固定array[i]的值
	                for(int j = 0; j < t; j++){
	                    result[i * t + j][0] = array[i];
	                }
	                matrixCopy( permutation(temp, m - 1), 0, 0, result, i * t, 1);
	            }
		 }
		
		return result;
	}
	
	/**
     * 删除数组第i个元素
     * @param array
     * @param i
     */
	public static int[] delete(int[] array, int i) {
		// The assert is checked only when assertions are enabled; otherwise an empty array fails
		// at the allocation with NegativeArraySizeException, and an i outside the array overruns
		// result during the copy.
		assert (array.length > 0) : "数组不能为空！";
        int[] result = new int[array.length - 1];
        
        int k = 0;
        for(int j = 0; j < array.length; j++){
            if(j != i){
                result[k++] = array[j];
            }
        }
        
        return result;
    }
	
	/**
     * 从源二维数组内容的指定位置开始copy到目标二维数组，
     * 如果超过目标数组边界则停止copy
     * 注意：只有将两个数组的宽与长的大小弄清楚，才能写好这个函数
     * 
     * @param src 源二维数组
     * @param srcRowPoc 从源二维数组内容的指定行
     * @param srcColPoc 从源二维数组内容的指定列
     * @param dest 目标数组
     * @param destRowPoc 目标开始行
     * @param destColPoc 目标开始列
     */
    public static void matrixCopy(int[][] src, int srcRowPoc, int srcColPoc, int[][] dest, int destRowPoc, int destColPoc) {
        // Row copying stops at whichever array ends first, so a source block longer than the
        // destination's remaining rows is cut off.
        for (int i = 0; srcRowPoc + i < src.length && destRowPoc + i < dest.length;  i++) {
            for (int j = 0;srcColPoc + j < src[i].length && destColPoc + j < dest[j].length; j++) {
                dest[destRowPoc + i][destColPoc + j] = src[srcRowPoc + i][srcColPoc + j];
            }
        }
    }
	
}
