/*
 * Runs the system ping command (ping -c count -W timeout ip) and blocks until it ends. The output
 * goes into the entity's buffer, the average time of the rtt summary line becomes its ping time,
 * and the result is true when ping exited with 0 and printed that line.
 */
package cn.edu.pellazo.aicfe.liveandroid.util;

import cn.edu.pellazo.aicfe.liveandroid.entity.PingNetEntity;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class PingNetUtil {

    public static PingNetEntity ping(PingNetEntity pingNetEntity) {
        String command = "ping -c " + pingNetEntity.getPingCount() + " -W " + pingNetEntity.getPingWtime()
                + " " + pingNetEntity.getIp();
        Process process = null;
        try {
            process = Runtime.getRuntime().exec(command);
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    pingNetEntity.getResultBuffer().append(line).append("\n");
                    // rtt min/avg/max/mdev = 0.045/0.056/0.070/0.010 ms
                    if (line.contains("min/avg/max")) {
                        String[] values = line.substring(line.indexOf("=") + 1).trim().split("/");
                        if (values.length > 1) {
                            pingNetEntity.setPingTime(values[1]);
                        }
                    }
                }
            }
            int status = process.waitFor();
            pingNetEntity.setResult(status == 0 && pingNetEntity.getPingTime() != null);
        } catch (Exception e) {
            e.printStackTrace();
            pingNetEntity.setResult(false);
        } finally {
            if (process != null) {
                process.destroy();
            }
        }
        return pingNetEntity;
    }
}
