/*
 * Reads a virtual network request and a substrate network from text files and converts them into
 * the VN_Request and SN_Network forms. Each file starts with a header line whose first two numbers
 * are the node and link counts, followed by one line per node and then one line per link, with
 * fields split on a single space. Two routes exist: the JSON readers keep every field as a string
 * and leave numeric conversion and id-to-index mapping to setReq and setsub, while readVirNet and
 * readSubNet read fixed paths and fill req and sub directly. main goes through startEmbed, which
 * parses both files to JSON and hands them to MapAlgorithm.callEmbed.
 */
package embed;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Embed {
	/**
	 * Holds the parsed requests; setReq and readVirNet each replace it with a new list before
	 * parsing, so a failed parse leaves it empty rather than holding older requests.
	 */
	public ArrayList<VN_Request> req;
	 /**
	  * Only readVirNet assigns this, and only as an empty list sized for the request count.
	  */
	 public ArrayList<ReqToSub> v2s;
	 /**
	  * Substrate network; setsub and readSubNet each replace it with a fresh SN_Network before
	  * filling it.
	  */
	 public SN_Network sub;
	
	
   /*
    * 读虚拟网络，数据是json对象
    * 格式如下：
    * virNet={
    * 		"virNode":[
    * 			{
    * 				"id":"vn0",//虚拟节点id
    * 				"cpu":"7"}
    * 		],
    * 		"virLink":[
    * 			{
    * 				"id":"vl0",//虚拟链路id
    * 				"from":"vn0",//起点
    * 				"to":"vn2",//终点
    * 				"bw":"10"//带宽需求
    * 			}
    * 		]
    * 	}
    */
	public JSONObject getVirNetJson(String filename) {
		// Values are stored as strings exactly as read, so "7" stays "7" here. Because tokens come
		// from split(" "), a doubled space produces an empty token and shifts the later fields.
		JSONObject virNet=new JSONObject();
		JSONArray virNode=new JSONArray();
		JSONArray virLink=new JSONArray();
		
		String []nodeIndexToId = null;
		String [] linkIndexToId = null;
		
		// 读取文件
		File file=null;
	    BufferedReader reader=null;
		try {
			file=new File(filename);
			reader=new BufferedReader(new FileReader(file));
			String[] tempArray=new String[10];//临时
			String temp="";
			int line=1;//行号
			int temp_nodes=0;
			
			// This loop reads only the header and the node lines. On the first link line it hands
			// off to a second reader and then breaks.
			while((temp=reader.readLine())!=null) {
				if(line==1) {
					//读取数字个数
					tempArray=temp.split(" ");
					temp_nodes=Integer.parseInt(tempArray[0]);
	                nodeIndexToId = new String[temp_nodes];
	                linkIndexToId = new String[Integer.parseInt(tempArray[1])];      
	                line++;
	                continue;
				}
				if(line>1&&line<temp_nodes+2) {
					//节点数组
					   tempArray = temp.split(" ");
					   JSONObject tempJson =new JSONObject();
					   try {
						   tempJson.put("id", tempArray[0]);
						   tempJson.put("cpu",tempArray[1]);
						   virNode.put(tempJson);	
						   nodeIndexToId[line-2] = tempArray[0]; 
					   }catch(JSONException e){
						   e.printStackTrace();
					   }
					   line++;
					   continue;
				}
                
				//直接跳到读链路表
				BufferedReader reader2=new BufferedReader(new FileReader(new File(filename)));
				line = 1;
				while((temp = reader2.readLine())!=null) 
				{	
					if(line>temp_nodes+1)
					{
						tempArray=temp.split(" ");
						JSONObject tempJson =new JSONObject();
						try {
							tempJson.put("id", tempArray[0]);
							tempJson.put("from",tempArray[1]);
							tempJson.put("to", tempArray[2]);
							tempJson.put("bw",tempArray[3]);
							virLink.put(tempJson);	
							linkIndexToId[line-temp_nodes-2] = tempArray[0];
						} catch(JSONException e) {
							e.printStackTrace();
						}
					}
					line++;
				}
				reader2.close();
				
				// The second pass read to end of file, so the outer reader has nothing left that
				// is needed.
				break;
			}
			// Both keys are added even when the file has no link lines, giving an empty virLink
			// array.
			try {
				virNet.put("virNode", virNode);
				virNet.put("virLink",virLink);
			}catch(JSONException e) {
				e.printStackTrace();
			}
			} catch(IOException e) {
			e.printStackTrace();
		}finally {
			// Closes the primary reader (reader2 is closed after its pass). Exceptions from parsing
			// and from the JSON library are reported but not rethrown, so a partial result may be returned.
			if(reader!=null) {
				try {
					reader.close();
				}catch(IOException e) {
					e.printStackTrace();
					System.out.println("文件关闭异常");
				}
			}
		}
		return virNet;
	}
	
	   /*
	    * 读物理网络，数据是json对象
	    * 格式如下：
	    * subNet={
	    * 		"subNode":[
	    * 			{
	    * 				"id":"sn1",//物理节点id
	    * 				"cpu":"62.306772"}
	    * 		],
	    * 		"subLink":[
	    * 			{
	    * 				"id":"sl4",//物理链路id
	    * 				"from":"sn0",//起点
	    * 				"to":"sn1",//终点
	    * 				"bw":"8627.673321"//带宽资源量
	    * 			}
	    * 		]
	    * 	}
	    */
	@SuppressWarnings("null")
	public JSONObject getSubNetJson(String subfilename) {
		// Parses exactly as getVirNetJson does, with the same header, node and link rules and the
		// same reopen step for links, but produces subNode and subLink keys.
		JSONObject subNet=new JSONObject();
		JSONArray subNode=new JSONArray();
		JSONArray subLink=new JSONArray();
		String []nodeIndexToId = null;
		String [] linkIndexToId = null;
		
		// 读取文件
		File file=null;
	    BufferedReader reader=null;
		try {
			file=new File(subfilename);
			reader=new BufferedReader(new FileReader(file));
			String[] tempArray=new String[10];//临时
			String temp="";
			int line=1;//行号
			int temp_nodes=0;
			
			while((temp=reader.readLine())!=null) {
				if(line==1) {
					//读取数字个数
					tempArray=temp.split(" ");
					temp_nodes=Integer.parseInt(tempArray[0]);
	                nodeIndexToId = new String[temp_nodes];
	                linkIndexToId = new String[Integer.parseInt(tempArray[1])];      
	                line++;
	                continue;
				}
				if(line>1&&line<temp_nodes+2) {
					//节点数组
					tempArray = temp.split(" ");
					JSONObject tempJson =new JSONObject();
					try {
						tempJson.put("id", tempArray[0]);
						tempJson.put("cpu",tempArray[1]);
						subNode.put(tempJson);
						nodeIndexToId[line-2] = tempArray[0]; 	   
					}catch(JSONException e){
						e.printStackTrace();
					}
					line++;
					continue;
				}
                
				//直接跳到读链路表
				BufferedReader reader2=new BufferedReader(new FileReader(new File(subfilename)));
				line = 1;
				while((temp = reader2.readLine())!=null) {	
					if(line>temp_nodes+1) {
						tempArray=temp.split(" ");
						JSONObject tempJson =new JSONObject();
						try {
						tempJson.put("id", tempArray[0]);
						tempJson.put("from",tempArray[1]);
						tempJson.put("to", tempArray[2]);
						tempJson.put("bw",tempArray[3]);
						subLink.put(tempJson);	
						linkIndexToId[line-temp_nodes-2] = tempArray[0];
						}catch(JSONException e) {
							e.printStackTrace();
						}
					}
					line++;
				}	
				reader2.close();
				break;
			}
			try {
				subNet.put("subNode", subNode);
				subNet.put("subLink",subLink);
			}catch(JSONException e) {
				e.printStackTrace();
			}
			} catch(IOException e) {
				e.printStackTrace();
		}finally {
			if(reader!=null) {
				try {
					reader.close();
				}catch(IOException e) {
					e.printStackTrace();
					System.out.println("文件关闭异常");
				}
			}
		}
		return subNet;
	}
	
	   /*
	    * 将读到的json对象 转化为算法中处理的数据类型 
	    *  virNet=
	    * 	{
	    * 		"virNode":[
	    * 			{
	    * 				"id":"vn0",//虚拟节点id
	    * 				"cpu":"7"}
	    * 		],
	    * 		"virLink":[
	    * 			{
	    * 				"id":"vl0",//虚拟链路id
	    * 				"from":"vn0",//起点
	    * 				"to":"vn2",//终点
	    * 				"bw":"10"//带宽需求
	    * 			}
	    * 		]
	    *  }
	    */
	public void setReq(JSONObject virNet) {
		    System.out.println("-----setReq------");
		    System.out.println(virNet);
		    // One request is built per call, so vn_counts only sets the initial capacity of the
		    // list.
		    int vn_counts=1;
		    String []nodeIndexToId = null;
		    String [] linkIndexToId = null;
		    HashMap<String,Integer> nodeIdToIndex = new HashMap<String,Integer>();
		    HashMap<String,Integer> linkIdToIndex = new HashMap<String,Integer>();
		    JSONArray jsonNode = new JSONArray();
		    JSONArray jsonLink = new JSONArray();
		    // req is replaced before the JSON is read, so a JSONException leaves it as an empty
		    // list.
		    req=new ArrayList<VN_Request>(vn_counts);
		    try {
		    	jsonNode = virNet.getJSONArray("virNode");
		    	jsonLink = virNet.getJSONArray("virLink");
		    	System.out.println(jsonNode);
		    	System.out.println(jsonLink);
			    int node_counts = jsonNode.length();
			    int link_counts = jsonLink.length();
			    nodeIndexToId = new String[node_counts];
			    linkIndexToId = new String[link_counts];
                // split, time, duration and topo are fixed here because the JSON form carries only
                // nodes and links; readVirNet takes them from the file header instead.
                VN_Request temp_vn=new VN_Request();
                temp_vn.nodes=node_counts;
                temp_vn.links=link_counts;
                temp_vn.split=1;
                temp_vn.time=50;
                temp_vn.duration=100;
                temp_vn.topo=0;
                	for(int i=0;i<node_counts;i++) {
                		// getDouble converts the string stored by getVirNetJson. VN_Request's cpu
                		// and link arrays must have room for node_counts and link_counts entries.
                		temp_vn.cpu[i]=jsonNode.getJSONObject(i).getDouble("cpu");
                		nodeIndexToId[i] = jsonNode.getJSONObject(i).getString("id");
                        // Maps each string id to its position so that links can be stored as
                        // indices. For example, nodes vn0 and vn3 map to 0 and 1.
                        nodeIdToIndex.put(jsonNode.getJSONObject(i).getString("id"),i);
                	}
                	for(int i=0;i<link_counts;i++) {
                		// A Link already present in the slot is reused; otherwise a new one is
                		// allocated.
                		if(temp_vn.link[i]==null)
                			temp_vn.link[i]=new Link(); 
                		// from and to must name ids listed in virNode. With the mapping above, a
                		// link vn0 to vn3 is stored as 0 to 1.
                		temp_vn.link[i].from=nodeIdToIndex.get(jsonLink.getJSONObject(i).getString("from"));
                		temp_vn.link[i].to=nodeIdToIndex.get(jsonLink.getJSONObject(i).getString("to"));
                		// bw is read as its stored string and parsed explicitly.
                		temp_vn.link[i].bw=Double.parseDouble(jsonLink.getJSONObject(i).getString("bw"));
                		linkIndexToId[i] = jsonLink.getJSONObject(i).getString("id");
                        linkIdToIndex.put(jsonLink.getJSONObject(i).getString("id"),i);
                	}
                	req.add(temp_vn);
                	return;
		    }catch(JSONException e) {
		    	e.printStackTrace();
		    }
	}
		    
	public void setsub(JSONObject subNet) {
			System.out.println("-----setsub------");
			System.out.println(subNet);
			String []nodeIndexToId = null;
			String [] linkIndexToId = null;
			HashMap<String,Integer> nodeIdToIndex = new HashMap<String,Integer>();
			HashMap<String,Integer> linkIdToIndex = new HashMap<String,Integer>();
			JSONArray jsonNode = new JSONArray();
			JSONArray jsonLink = new JSONArray();
			// Starting from a fresh SN_Network means no nodes or links from an earlier call
			// remain.
			sub = new SN_Network();
			try {
				jsonNode = subNet.getJSONArray("subNode");
				jsonLink = subNet.getJSONArray("subLink");
				System.out.println(jsonNode);
				System.out.println(jsonLink);
				int node_counts = jsonNode.length();
				int link_counts = jsonLink.length();
				nodeIndexToId = new String[node_counts];
				linkIndexToId = new String[link_counts];
				sub.nodes=node_counts;
				sub.links=link_counts;
				for(int i=0;i<node_counts;i++) {
					// SN_Network's cpu and link arrays must hold node_counts and link_counts
					// entries.
					this.sub.cpu[i]=jsonNode.getJSONObject(i).getDouble("cpu");
					nodeIndexToId[i] = jsonNode.getJSONObject(i).getString("id");
					nodeIdToIndex.put(jsonNode.getJSONObject(i).getString("id"),i);
				}
				for(int i=0;i<link_counts;i++) {
					if(this.sub.link[i]==null)
						this.sub.link[i]=new Link(); 
					// Endpoint ids must appear in subNode and are stored as the indices from
					// nodeIdToIndex.
					this.sub.link[i].from=nodeIdToIndex.get(jsonLink.getJSONObject(i).getString("from"));
					this.sub.link[i].to=nodeIdToIndex.get(jsonLink.getJSONObject(i).getString("to"));
					this.sub.link[i].bw=Double.parseDouble(jsonLink.getJSONObject(i).getString("bw"));
					linkIndexToId[i] = jsonLink.getJSONObject(i).getString("id");
					linkIdToIndex.put(jsonLink.getJSONObject(i).getString("id"),i);
				}
					System.out.print(" ");
					return ;
			}catch(JSONException e) {
				e.printStackTrace();
				// On failure sub is replaced again, which discards any nodes and links already
				// copied.
				sub = new SN_Network();
			}
	}
	
	
	
	/*
	 * 读取虚拟网络请求
	 * ：封装成Request数组形式
	 */
	public void readVirNet() {
		// Reads req0.txt through req(vn_counts-1).txt from the fixed directory; with vn_counts 1,
		// only req0.txt is read.
		int vn_counts=1;
		req=new ArrayList<VN_Request>(vn_counts);
		v2s = new ArrayList<ReqToSub>(vn_counts);
		String filename="";//文件名
		String reqfileName="E:\\eclipse workspace\\topo\\req\\";//文件路径
		File file=null;
		BufferedReader reader=null;
		for(int i=0;i<vn_counts;i++) {
			// read request file
			filename=reqfileName+"req"+i+".txt";
			try {
				file=null;
				reader=null;
				file=new File(filename);
				// reader is reset just above, so the finally block closes only this iteration's
				// reader.
				reader=new BufferedReader(new FileReader(file));
				String[] tempArray=new String[10];//临时
				String temp="";
				int line=1;//行号
				int temp_nodes=0;
				
				VN_Request temp_vn=new VN_Request();
				while((temp=reader.readLine())!=null) {
					if(line==1) {
						//读取数字个数
						tempArray=temp.split(" ");
						//temp_vn:为第i条req的数据 	temp 为tempArray（req）的个别数据
						temp_vn.nodes=Integer.parseInt(tempArray[0]);
						temp_vn.links=Integer.parseInt(tempArray[1]);
						temp_vn.split=Integer.parseInt(tempArray[2]);
						temp_vn.time=Integer.parseInt(tempArray[3]);
						temp_vn.duration=Integer.parseInt(tempArray[4]);
						temp_vn.topo=Integer.parseInt(tempArray[5]);	
						temp_nodes=temp_vn.nodes;
						
					}else if(line>1&&line<temp_nodes+2) {
						//记录节点
						temp_vn.cpu[line-2]=Double.parseDouble(temp);	//Double.parseDouble字符型转换成浮点型
						tempArray=temp.split(" ");
					}else if(line>temp_nodes+1) {
						//记录链路
						tempArray=temp.split(" ");
						if(temp_vn.link[line-temp_nodes-2]==null)
							temp_vn.link[line-temp_nodes-2]=new Link();
						temp_vn.link[line-temp_nodes-2].from=Integer.parseInt(tempArray[0]);
						temp_vn.link[line-temp_nodes-2].to=Integer.parseInt(tempArray[1]);
						temp_vn.link[line-temp_nodes-2].bw=Double.parseDouble(tempArray[2]);
					}
					line++;
				}
				// The request is added only if reading finished without an IOException. A
				// NumberFormatException from a malformed line is not caught and leaves this
				// method.
				req.add(temp_vn);
			}catch(IOException e) {
				e.printStackTrace();
			}finally{
				if(reader!=null) {
					try {
						reader.close();
					}catch(IOException e) {
						e.printStackTrace();
						System.out.println("文件关闭异常");
					}
				}
			}
		}
		
	}
	
	/*
	 * 读物理网络
	 */
	public void readSubNet() {
		// Because sum_bw_res is an int, += casts each running total back to int. For example,
		// bandwidths 2.7 and 3.6 give 2 and then 5.
		int sum_bw_res=0;//剩余所有带宽
		sub=new SN_Network();
		String filename="D:\\work\\top\\sub20-30.txt";//读取一个特定数据集文件名和路径
		File file=null;
		BufferedReader reader=null;
			try {
				file=new File(filename);
				reader=new BufferedReader(new FileReader(file));
				String[] tempArray=new String[10];
				String temp="";
				int line=1;
				sum_bw_res=0;
				while((temp=reader.readLine())!=null) {
					if(line==1) {
						tempArray=temp.split(" ");
						sub.nodes=Integer.parseInt(tempArray[0]);
						sub.links=Integer.parseInt(tempArray[1]);
					}else if(line>1&&line<sub.nodes+2) {
						sub.cpu[line-2]=Double.parseDouble(temp);
					}else if(line>sub.nodes+1) {
						tempArray=temp.split(" ");
						if(sub.link[line-sub.nodes-2]==null) {
							sub.link[line-sub.nodes-2]=new Link();
						}
						sub.link[line-sub.nodes-2].from=Integer.parseInt(tempArray[0]);
						sub.link[line-sub.nodes-2].to=Integer.parseInt(tempArray[1]);
						sub.link[line-sub.nodes-2].bw=Double.parseDouble(tempArray[2]);
						sum_bw_res+=sub.link[line-sub.nodes-2].bw;
					}
					line++;
				}
			}catch(IOException e) {
				e.printStackTrace();
			}finally {
				if(reader!=null) {
					try {
						reader.close();
					}catch(IOException e) {
						e.printStackTrace();
						System.out.println("文件关闭异常");
					}
				}
			}
			// This line runs even when the file could not be read, printing the counts of the
			// fresh SN_Network.
			System.out.println("Node number:"+sub.nodes+","+"link num:"+sub.links);
	}
	

	//嵌入整体过程
	//初始化网络映射
	public void startEmbed(String reqFileName,String subFileName) {
	    // Parsing runs on a separate Embed, so the req, v2s and sub fields of this instance are
	    // left untouched.
	    Embed em =new Embed();
	    JSONObject virNet = em.getVirNetJson(reqFileName);
	    JSONObject subNet = em.getSubNetJson(subFileName);
        MapAlgorithm alg =new MapAlgorithm();
        // The raw JSON from both files is passed as is, and only the returned JSON is printed.
        JSONObject result = alg.callEmbed(virNet,subNet);
        System.out.println(result);
	}

	// 启动：参数为请求文件和物理网络文件
	public static void main(String[] args) {
		// args[0] is the request file and args[1] the substrate file; with fewer than two
		// arguments this throws ArrayIndexOutOfBoundsException.
		new Embed().startEmbed(args[0], args[1]);
	}
	
}
