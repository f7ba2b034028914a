/*
 * Reports host resource usage as display strings. findList reads physical memory from the platform
 * OperatingSystemMXBean, works out the used share as a whole percentage and adds a CPU figure from
 * ServerUtils. findDiscList picks disk roots by operating system name. On Windows it reports each
 * drive with space, and on Linux only the root filesystem. Each entry is a map with a label, a
 * percentage and a gigabyte description.
 */
package com.ralmedex.manager.service.impl;

import com.sun.management.OperatingSystemMXBean;
import com.ralmedex.manager.service.CoreServerService;
import com.ralmedex.z1.core.util.ServerUtils;

import java.io.File;
import java.lang.management.ManagementFactory;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;

@Service
public class CoreServerServiceImpl implements CoreServerService {

	@Override
	public Map<String, Object> findList() throws Exception {
		OperatingSystemMXBean osmxb = (OperatingSystemMXBean) ManagementFactory.getOperatingSystemMXBean();
		// Dividing by kb twice turns bytes into megabytes; the percentage only needs both figures
		// in the same unit.
		int kb = 1024;
		Map<String, Object> serviceMap = new HashMap<String, Object>(16);
		// 总的物理内存
		long totalMemorySize = osmxb.getTotalPhysicalMemorySize() / kb / kb;
		// 剩余的物理内存
		long freePhysicalMemorySize = osmxb.getFreePhysicalMemorySize() / kb / kb;
		// 已使用的物理内存
		long usedMemory = (totalMemorySize - freePhysicalMemorySize);
		//换算为百分比
		double usedPercent = (double) (usedMemory) / (totalMemorySize) * 100;
		// For example, 16384 MB total with 4096 MB free gives 12288 MB used, 75.0, stored as
		// "75%".
		serviceMap.put("memory", Math.round(usedPercent) + "%");
		serviceMap.put("cpu", new ServerUtils().getCpuInfo() + "%");
		return serviceMap;
	}

	@Override
	public List<Map<String, Object>> findDiscList() throws Exception {
		List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();
		final OperatingSystemMXBean osMxBean = (OperatingSystemMXBean) ManagementFactory.getOperatingSystemMXBean();
		String osName = osMxBean.getName();
		String windowsName = "windows";
		String linuxName = "linux";
		// Only OS names that contain windows or linux, ignoring case, add entries; any other OS
		// gets an empty list.
		if (StringUtils.containsIgnoreCase(osName, windowsName)) {
			File[] roots = File.listRoots();// 获取所有的盘符信息
			for (File file : roots) {
				// file.getTotalSpace()获取的是字节bytes，要得到GB，千万不能除以1024，要除以1024*1024*1024
				long totalSpace = file.getTotalSpace();
				// Roots that report zero total space are skipped, which also keeps the ratio below
				// from dividing by zero.
				if (0 != totalSpace) {
					Map<String, Object> disc = new HashMap<String, Object>(16);
					long useSpace = file.getUsableSpace();// 获取可用磁盘
					long freeSpace = file.getFreeSpace();
					// Used space is total minus usable space, so reserved space counts as used.
					// For example, 500 GB total with 125 GB usable gives 0.75, shown as "75%".
					double usedRatio = (double) (totalSpace - useSpace) / totalSpace;
					// Keeps the text before the colon, so a root like C:\ gives C; each Windows
					// root path must contain a colon.
					String driveLetter = file.getPath().substring(0, file.getPath().indexOf(":"));
					disc.put("name", driveLetter + "盘使用率");
					disc.put("value", Math.round(usedRatio * 100) + "%");
					// Integer division by 1024 three times gives whole gigabytes with fractions
					// dropped. The remaining figure uses free space, not usable space.
					disc.put("desc", "已使用" + (totalSpace - useSpace) / 1024 / 1024 / 1024 + "G,剩下" + freeSpace / 1024 / 1024 / 1024 + "G可用");
					dataList.add(disc);
				}
			}
		} else if (StringUtils.containsIgnoreCase(osName, linuxName)) {
			// On Linux only the root mount is measured; other mounts get no entry.
			File diskPartition = new File("/");
			long totalSpace = diskPartition.getTotalSpace();
			if (totalSpace > 0) {
				// file.getTotalSpace()获取的是字节bytes，要得到GB，千万不能除以1024，要除以1024*1024*1024
				Map<String, Object> disc = new HashMap<String, Object>(16);
				long useSpace = diskPartition.getUsableSpace();// 获取可用磁盘
				long freeSpace = diskPartition.getFreeSpace();
				double usedRatio = (double) (totalSpace - useSpace) / totalSpace;
				disc.put("name", "Linux磁盘使用率");
				disc.put("value", Math.round(usedRatio * 100) + "%");
				disc.put("desc", "已使用" + (totalSpace - useSpace) / 1024 / 1024 / 1024 + "G,剩下" + freeSpace / 1024 / 1024 / 1024 + "G可用");
				dataList.add(disc);
			}
		}
		return dataList;
	}

}
